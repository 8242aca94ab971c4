/*
 * Plays a title's preview into a card's TextureView while the card has focus, and stops it when
 * focus leaves.
 */
package tv.home.cards;

import android.view.TextureView;

public interface HeroPreviewListener {
    void startPreview(int tmdbId, TextureView target);

    void stopPreview();
}
