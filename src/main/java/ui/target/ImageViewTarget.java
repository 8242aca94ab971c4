/*
 * Wraps one ImageView as a drawable target, reading and writing the image straight through the
 * view.
 */
package ui.target;

import K3.k_2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewTarget extends Target {

    private final ImageView imageView;

    public ImageViewTarget(ImageView imageView) {

        this.imageView = imageView;
    }

    /**
     * Identity comes from the wrapped view: equals compares the views through k_2.a, and hashCode
     * uses the view's own hash.
     */
    @Override
    public boolean equals(Object other) {

        return (other instanceof ImageViewTarget) && (k_2.a(this.getView(), ((ImageViewTarget)other).getView()));
    }

    @Override
    public Drawable getDrawable() {

        return this.getView().getDrawable();
    }

    @Override
    public int hashCode() {

        return this.getView().hashCode();
    }

    @Override
    public void setDrawable(Drawable drawable) {

        this.getView().setImageDrawable(drawable);
    }

    @Override
    public ImageView getView() {

        return this.imageView;
    }
}
