/*
 * Adapter for VOD cards that keeps its own VodHeroCard list, replaces it in setCards and patches
 * single cards by chid, scheduling refreshes through runWhenIdle. Its holders also drive an inline
 * video preview. When a focused card has a tmdbId, the holder asks the HeroPreviewListener to play
 * into that card's TextureView, and it stops the preview when focus leaves. resetPreview hides the
 * TextureView on every bind and whenever a holder is recycled through unbindCard. Clicks report only the
 * card's chid to onClick.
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
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.Drawables;

import databinding.ItemCardBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public final class VodCardAdapter extends RecyclerView.Adapter {
    private final Function1 onClick;
    /**
     * Optional; while null, focus changes only animate the card. Holders read it through
     * getHeroListener at focus time, so setting it later also affects holders already created.
     */
    private HeroPreviewListener heroListener;
    private final List cards;
    private RecyclerView recyclerView;

    public VodCardAdapter(Function1 onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.onClick = onClick;
        this.cards = new ArrayList();
    }

    // Postpones the notification while the list is computing its layout or scrolling.
    private final void runWhenIdle(Function0 notify) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            if (recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.post(() -> notify.invoke());
                return;
            }
        }
        notify.invoke();
    }

    public final HeroPreviewListener getHeroListener() {
        return this.heroListener;
    }

    public void bindCard(VodViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind((VodHeroCard) this.cards.get(position));
    }

    @Override
    public VodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ItemCardBinding binding = ItemCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return new VodViewHolder(binding);
    }

    public void unbindCard(VodViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.resetPreview();
    }

    /**
     * Same first-match search by chid as updateTmdbId; a null artUrl is ignored, and index -1
     * means no card matched.
     */
    public final void updateArtUrl(final int chid, String artUrl) {
        if (artUrl == null) {
            return;
        }
        Iterator it = this.cards.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else if (((VodHeroCard) it.next()).getChid() == chid) {
                break;
            } else {
                index++;
            }
        }
        if (index < 0) {
            return;
        }
        ((VodHeroCard) this.cards.get(index)).setArtUrl(artUrl);
        final int position = index;
        runWhenIdle(() -> {
            notifyItemChanged(position);
            return Unit.INSTANCE;
        });
    }

    public final void setHeroListener(HeroPreviewListener heroListener) {
        this.heroListener = heroListener;
    }

    /**
     * Sets tmdbId on the first matching card without scheduling any refresh, since bind never
     * displays it. Because the card is changed in place, the new id is read the next time its
     * holder gains focus. A null tmdbId is ignored.
     */
    public final void updateTmdbId(int chid, Integer tmdbId) {
        if (tmdbId == null) {
            return;
        }
        Iterator it = this.cards.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else if (((VodHeroCard) it.next()).getChid() == chid) {
                break;
            } else {
                index++;
            }
        }
        if (index < 0) {
            return;
        }
        ((VodHeroCard) this.cards.get(index)).setTmdbId(tmdbId);
    }

    public final void setCards(List cards) {
        Intrinsics.checkNotNullParameter(cards, "cards");
        this.cards.clear();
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
        this.recyclerView = rv;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((VodViewHolder) holder, position);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        if (this.recyclerView == rv) {
            this.recyclerView = null;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every recycled holder has its preview hidden, so a recycled view never shows a
        // previous card's video frame.
        unbindCard((VodViewHolder) holder);
    }

    public final class VodViewHolder extends RecyclerView.ViewHolder {
        private final ItemCardBinding binding;
        private VodHeroCard card;

        public VodViewHolder(ItemCardBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            // 16 dp radius, for example 24 px at density 1.5. The TextureView is clipped to this
            // rounded outline so the video corners match the backdrop.
            float cornerRadius = this.binding.getRoot().getResources().getDisplayMetrics().density * 16.0f;
            this.binding.videoPreview.setOutlineProvider(new CornerOutlineProvider(cornerRadius));
            this.binding.videoPreview.setClipToOutline(true);
            // Focus enlarges the card and starts the preview; losing it stops the preview.
            this.binding.getRoot().setOnFocusChangeListener((view, hasFocus) -> {
                float scale = hasFocus ? 1.03f : 1.0f;
                this.binding.getRoot().animate().scaleX(scale).scaleY(scale).setDuration(140L).start();
                if (hasFocus) {
                    // card stays null until the first bind, so focus before binding starts
                    // nothing.
                    VodHeroCard focusedCard = this.card;
                    if (focusedCard != null) {
                        Integer tmdbId = focusedCard.getTmdbId();
                        // Cards without a tmdbId get no preview until updateTmdbId supplies one.
                        if (tmdbId != null) {
                            HeroPreviewListener listener = getHeroListener();
                            if (listener != null) {
                                TextureView videoPreview = this.binding.videoPreview;
                                Intrinsics.checkNotNullExpressionValue(videoPreview, "videoPreview");
                                listener.startPreview(tmdbId.intValue(), videoPreview);
                            }
                        }
                    }
                } else {
                    // stopPreview receives no card, so any focus loss stops the listener,
                    // whichever card started the preview.
                    HeroPreviewListener listener = getHeroListener();
                    if (listener != null) {
                        listener.stopPreview();
                    }
                }
            });
        }

        public final void bind(VodHeroCard vodHeroCard) {
            Intrinsics.checkNotNullParameter(vodHeroCard, "card");
            this.card = vodHeroCard;
            // Hides any preview from the previous card before the new content is shown; a new
            // preview only starts on focus.
            resetPreview();
            this.binding.badge.setVisibility(View.GONE);
            this.binding.imageChannelLogo.setVisibility(View.GONE);
            this.binding.textTitle.setText(vodHeroCard.getTitle());
            this.binding.textSubtitle.setText(vodHeroCard.getMeta());
            this.binding.imageLogoCenter.setVisibility(View.GONE);
            String artUrl = vodHeroCard.getArtUrl();
            // artUrl wins and posterUrl is the fallback. If both are null the loader still
            // receives a null URL, with poster_placeholder as placeholder and error.
            if (artUrl == null) {
                artUrl = vodHeroCard.getPosterUrl();
            }
            this.binding.imageBackdrop.setVisibility(View.VISIBLE);
            float cornerRadius = this.binding.getRoot().getResources().getDisplayMetrics().density * 16.0f;
            ImageView backdrop = this.binding.imageBackdrop;
            Intrinsics.checkNotNullExpressionValue(backdrop, "imageBackdrop");
            ImageLoader imageLoader = Coil.imageLoader(backdrop.getContext());
            ImageRequest.Builder builder = new ImageRequest.Builder(backdrop.getContext()).data(artUrl).target(backdrop);
            builder.crossfade(true);
            builder.placeholder(Drawables.poster_placeholder);
            builder.error(Drawables.poster_placeholder);
            builder.transformations(new RoundedCornersTransformation(cornerRadius));
            imageLoader.enqueue(builder.build());
            // Unlike channel cards, the callback receives the chid int, not the card.
            this.binding.getRoot().setOnClickListener(view -> onClick.invoke(vodHeroCard.getChid()));
        }

        /**
         * Sets visibility to GONE and alpha to 0.
         */
        public final void resetPreview() {
            this.binding.videoPreview.setVisibility(View.GONE);
            this.binding.videoPreview.setAlpha(0.0f);
        }
    }
}
