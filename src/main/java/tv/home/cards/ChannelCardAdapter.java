/*
 * Keeps its own list of ChannelCard objects and renders each into an ItemCardBinding row inside a
 * RecyclerView. Callers replace the whole list with setCards or patch one card's artwork with
 * updateArtUrl. Both change the list first, then hand the refresh call to runWhenIdle, which
 * relies on the RecyclerView captured on attach and released on detach. Each ChannelViewHolder shows the
 * program and channel names and loads either a backdrop or a centred logo, depending on whether
 * the card has an artUrl. Clicks are forwarded to onClick with the bound card.
 */
package tv.home.cards;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.transform.RoundedCornersTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.Drawables;

import databinding.ItemCardBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public final class ChannelCardAdapter extends RecyclerView.Adapter {
    private final Function1 onClick;
    /**
     * The adapter owns this list: setCards copies entries into it rather than keeping the caller's
     * list, so later changes to that list are not seen here.
     */
    private final List cards;
    /**
     * Non-null only between attach and detach; while null, runWhenIdle runs the refresh at once.
     */
    private RecyclerView recyclerView;

    public ChannelCardAdapter(Function1 onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.onClick = onClick;
        this.cards = new ArrayList();
    }

    // Postpones the notification while the list is computing its layout or scrolling.
    private final void runWhenIdle(Function0 notify) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            if (recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                // post queues the runnable on the view's UI message queue, so the refresh runs
                // after the current frame; it is queued once and the busy check is not repeated
                // when it runs.
                recyclerView.post(() -> notify.invoke());
                return;
            }
        }
        notify.invoke();
    }

    /**
     * position indexes cards directly; a position outside 0..size-1 throws
     * IndexOutOfBoundsException from the list.
     */
    public void bindCard(ChannelViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind((ChannelCard) this.cards.get(position));
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ItemCardBinding binding = ItemCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return new ChannelViewHolder(binding);
    }

    /**
     * Updates only the first card whose chid matches. A null artUrl is ignored, so this can set or
     * replace artwork but never switch a card back to the centred-logo layout.
     */
    public final void updateArtUrl(final int chid, String artUrl) {
        if (artUrl == null) {
            return;
        }
        Iterator iterator = this.cards.iterator();
        int index = 0;
        // Linear search; index ends at -1 when nothing matches. Example: chids [5, 9, 9] with chid
        // 9 give index 1, and the second 9 is left unchanged.
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            } else if (((ChannelCard) iterator.next()).getChid() == chid) {
                break;
            } else {
                index++;
            }
        }
        if (index < 0) {
            return;
        }
        ((ChannelCard) this.cards.get(index)).setArtUrl(artUrl);
        final int position = index;
        runWhenIdle(() -> {
            notifyItemChanged(position);
            return Unit.INSTANCE;
        });
    }

    public final void setCards(List cards) {
        Intrinsics.checkNotNullParameter(cards, "cards");
        this.cards.clear();
        // An empty list leaves zero items, and the refresh is still scheduled.
        this.cards.addAll(cards);
        runWhenIdle(() -> {
            notifyDataSetChanged();
            return Unit.INSTANCE;
        });
    }

    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        // Only the most recent RecyclerView is remembered; a second attach replaces the first.
        this.recyclerView = rv;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((ChannelViewHolder) holder, position);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        // The identity check keeps a newer reference when an older RecyclerView is the one being
        // released.
        if (this.recyclerView == rv) {
            this.recyclerView = null;
        }
    }

    public final class ChannelViewHolder extends RecyclerView.ViewHolder {
        private final ItemCardBinding binding;
        private ChannelCard card;

        public ChannelViewHolder(ItemCardBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            this.binding.getRoot().setOnFocusChangeListener((view, hasFocus) -> {
                // A focused card grows to 103% over 140 ms and returns to 100% when focus leaves.
                float scale = hasFocus ? 1.03f : 1.0f;
                this.binding.getRoot().animate().scaleX(scale).scaleY(scale).setDuration(140L).start();
            });
        }

        public final void bind(ChannelCard channelCard) {
            Intrinsics.checkNotNullParameter(channelCard, "card");
            this.card = channelCard;
            this.binding.textTitle.setText(channelCard.getProgramName());
            this.binding.textSubtitle.setText(channelCard.getChannelName());
            ImageView channelLogo = this.binding.imageChannelLogo;
            Intrinsics.checkNotNullExpressionValue(channelLogo, "imageChannelLogo");
            String logoUrl = channelCard.getLogoUrl();
            // The small channel logo is always loaded, with Drawables.logo_channel passed to both
            // placeholder and error.
            ImageLoader imageLoader = Coil.imageLoader(channelLogo.getContext());
            ImageRequest.Builder builder = new ImageRequest.Builder(channelLogo.getContext()).data(logoUrl).target(channelLogo);
            builder.placeholder(Drawables.logo_channel);
            builder.error(Drawables.logo_channel);
            imageLoader.enqueue(builder.build());
            String artUrl = channelCard.getArtUrl();
            // Two layouts: with an artUrl the backdrop is VISIBLE and the centred logo GONE; without
            // one it is the reverse.
            if (artUrl != null) {
                this.binding.imageBackdrop.setVisibility(View.VISIBLE);
                this.binding.imageLogoCenter.setVisibility(View.GONE);
                // 16 dp converted to pixels, for example density 2.0 gives a 32 px radius, passed
                // to the rounded-corner transformation for the backdrop only.
                float cornerRadius = this.binding.getRoot().getResources().getDisplayMetrics().density * 16.0f;
                ImageView backdrop = this.binding.imageBackdrop;
                Intrinsics.checkNotNullExpressionValue(backdrop, "imageBackdrop");
                ImageLoader backdropLoader = Coil.imageLoader(backdrop.getContext());
                ImageRequest.Builder backdropBuilder = new ImageRequest.Builder(backdrop.getContext()).data(artUrl).target(backdrop);
                backdropBuilder.crossfade(true);
                backdropBuilder.transformations(new RoundedCornersTransformation(cornerRadius));
                backdropLoader.enqueue(backdropBuilder.build());
            } else {
                this.binding.imageBackdrop.setVisibility(View.GONE);
                // Clearing the drawable stops a recycled holder from keeping the previous card's
                // backdrop.
                this.binding.imageBackdrop.setImageDrawable(null);
                this.binding.imageLogoCenter.setVisibility(View.VISIBLE);
                ImageView logoCenter = this.binding.imageLogoCenter;
                Intrinsics.checkNotNullExpressionValue(logoCenter, "imageLogoCenter");
                String centerLogoUrl = channelCard.getLogoUrl();
                ImageLoader logoCenterLoader = Coil.imageLoader(logoCenter.getContext());
                ImageRequest.Builder logoCenterBuilder = new ImageRequest.Builder(logoCenter.getContext()).data(centerLogoUrl).target(logoCenter);
                logoCenterBuilder.placeholder(Drawables.logo_channel);
                logoCenterBuilder.error(Drawables.logo_channel);
                logoCenterLoader.enqueue(logoCenterBuilder.build());
            }
            // The listener captures this bind's card, so each rebind replaces it and a click
            // reports the card currently shown.
            this.binding.getRoot().setOnClickListener(view -> onClick.invoke(channelCard));
        }
    }
}
