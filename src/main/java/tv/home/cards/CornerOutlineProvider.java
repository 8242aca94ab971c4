/*
 * Gives a view a rounded-rectangle outline that covers its current full width and height, with a
 * fixed corner radius in pixels; paired with setClipToOutline to round the video preview.
 */
package tv.home.cards;

import K3.k_2;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class CornerOutlineProvider extends ViewOutlineProvider {
    final float radius;

    CornerOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        k_2.e(view, "view");
        k_2.e(outline, "outline");
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
    }
}
