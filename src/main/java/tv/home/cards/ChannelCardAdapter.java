/*
 * Keeps its own list of ChannelCard objects and renders each into an ItemCardBinding row inside a
 * RecyclerView. Callers replace the whole list with setCards or patch one card's artwork with
 * updateArtUrl. Both change the list first, then hand the refresh call to runWhenIdle, which
 * relies on the RecyclerView captured in q and released in u. Each ChannelViewHolder shows the
 * program and channel names and loads either a backdrop or a centred logo, depending on whether
 * the card has an artUrl. Clicks are forwarded to onClick with the bound card.
 */
package tv.home.cards;

import J3.l_2;

import K1.e_2;

import K3.k_2;

import V1.h_2;

import Y1.b_2;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.Drawables;

import databinding.ItemCardBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import x3.v_2;

public final class ChannelCardAdapter extends RecyclerView.h_2 {
    private final l_2 onClick;
    /**
     * The adapter owns this list: setCards copies entries into it rather than keeping the caller's
     * list, so later changes to that list are not seen here.
     */
    private final List cards;
    /**
     * Non-null only between q and u; while null, runWhenIdle runs the refresh at once.
     */
    private RecyclerView recyclerView;

    public ChannelCardAdapter(l_2 onClick) {
        k_2.e(onClick, "onClick");
        this.onClick = onClick;
        this.cards = new ArrayList();
    }

    // Postpones the notification while the list is computing its layout or scrolling.
    private final void runWhenIdle(J3.a_2 notify) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            if (recyclerView.A0() || recyclerView.getScrollState() != 0) {
                // post queues the runnable on the view's UI message queue, so the refresh runs
                // after the current frame; it is queued once and the busy check is not repeated
                // when it runs.
                recyclerView.post(() -> notify.a());
                return;
            }
        }
        notify.a();
    }

    /**
     * position indexes cards directly; a position outside 0..size-1 throws
     * IndexOutOfBoundsException from the list.
     */
    public void bindCard(ChannelViewHolder holder, int position) {
        k_2.e(holder, "holder");
        holder.bind((ChannelCard) this.cards.get(position));
    }

    @Override
    public ChannelViewHolder t(ViewGroup parent, int viewType) {
        k_2.e(parent, "parent");
        ItemCardBinding binding = ItemCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        k_2.d(binding, "inflate(...)");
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
            k(position);
            return v_2.a;
        });
    }

    public final void setCards(List cards) {
        k_2.e(cards, "cards");
        this.cards.clear();
        // An empty list leaves zero items, and the refresh is still scheduled.
        this.cards.addAll(cards);
        runWhenIdle(() -> {
            j();
            return v_2.a;
        });
    }

    @Override
    public int e() {
        return this.cards.size();
    }

    @Override
    public void q(RecyclerView rv) {
        k_2.e(rv, "rv");
        // Only the most recent RecyclerView is remembered; a second attach replaces the first.
        this.recyclerView = rv;
    }

    @Override
    public void r(RecyclerView.E_2 holder, int position) {
        bindCard((ChannelViewHolder) holder, position);
    }

    @Override
    public void u(RecyclerView rv) {
        k_2.e(rv, "rv");
        // The identity check keeps a newer reference when an older RecyclerView is the one being
        // released.
        if (this.recyclerView == rv) {
            this.recyclerView = null;
        }
    }

    public final class ChannelViewHolder extends RecyclerView.E_2 {
        private final ItemCardBinding binding;
        private ChannelCard card;

        public ChannelViewHolder(ItemCardBinding binding) {
            super(binding.getRoot());
            k_2.e(binding, "binding");
            this.binding = binding;
            this.binding.getRoot().setOnFocusChangeListener((view, hasFocus) -> {
                // A focused card grows to 103% over 140 ms and returns to 100% when focus leaves.
                float scale = hasFocus ? 1.03f : 1.0f;
                this.binding.getRoot().animate().scaleX(scale).scaleY(scale).setDuration(140L).start();
            });
        }

        public final void bind(ChannelCard channelCard) {
            k_2.e(channelCard, "card");
            this.card = channelCard;
            this.binding.textTitle.setText(channelCard.getProgramName());
            this.binding.textSubtitle.setText(channelCard.getChannelName());
            ImageView channelLogo = this.binding.imageChannelLogo;
            k_2.d(channelLogo, "imageChannelLogo");
            String logoUrl = channelCard.getLogoUrl();
            // The small channel logo is always loaded, with Drawables.logo_channel passed to both
            // i and g.
            e_2 imageLoader = K1.a_2.a(channelLogo.getContext());
            h_2.a_2 builder = new h_2.a_2(channelLogo.getContext()).e(logoUrl).s(channelLogo);
            builder.i(Drawables.logo_channel);
            builder.g(Drawables.logo_channel);
            imageLoader.b(builder.b());
            String artUrl = channelCard.getArtUrl();
            // Two layouts: with an artUrl the backdrop is VISIBLE (0) and the centred logo GONE
            // (8); without one it is the reverse.
            if (artUrl != null) {
                this.binding.imageBackdrop.setVisibility(0);
                this.binding.imageLogoCenter.setVisibility(8);
                // 16 dp converted to pixels, for example density 2.0 gives a 32 px radius, passed
                // to b_2 for the backdrop only.
                float cornerRadius = this.binding.getRoot().getResources().getDisplayMetrics().density * 16.0f;
                ImageView backdrop = this.binding.imageBackdrop;
                k_2.d(backdrop, "imageBackdrop");
                e_2 backdropLoader = K1.a_2.a(backdrop.getContext());
                h_2.a_2 backdropBuilder = new h_2.a_2(backdrop.getContext()).e(artUrl).s(backdrop);
                backdropBuilder.d(true);
                backdropBuilder.u(new b_2(cornerRadius));
                backdropLoader.b(backdropBuilder.b());
            } else {
                this.binding.imageBackdrop.setVisibility(8);
                // Clearing the drawable stops a recycled holder from keeping the previous card's
                // backdrop.
                this.binding.imageBackdrop.setImageDrawable(null);
                this.binding.imageLogoCenter.setVisibility(0);
                ImageView logoCenter = this.binding.imageLogoCenter;
                k_2.d(logoCenter, "imageLogoCenter");
                String centerLogoUrl = channelCard.getLogoUrl();
                e_2 logoCenterLoader = K1.a_2.a(logoCenter.getContext());
                h_2.a_2 logoCenterBuilder = new h_2.a_2(logoCenter.getContext()).e(centerLogoUrl).s(logoCenter);
                logoCenterBuilder.i(Drawables.logo_channel);
                logoCenterBuilder.g(Drawables.logo_channel);
                logoCenterLoader.b(logoCenterBuilder.b());
            }
            // The listener captures this bind's card, so each rebind replaces it and a click
            // reports the card currently shown.
            this.binding.getRoot().setOnClickListener(view -> onClick.invoke(channelCard));
        }
    }
}
