/*
 * Wraps one ImageView as a drawable target, reading and writing the image straight through the
 * view.
 */
package ui.target;

import coil.target.GenericViewTarget;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewTarget extends GenericViewTarget<ImageView> {

    private final ImageView imageView;

    public ImageViewTarget(ImageView imageView) {

        this.imageView = imageView;
    }

    /**
     * Identity comes from the wrapped view: equals compares the views through Intrinsics.areEqual, and hashCode
     * uses the view's own hash.
     */
    @Override
    public boolean equals(Object other) {

        return (other instanceof ImageViewTarget) && (Intrinsics.areEqual(this.getView(), ((ImageViewTarget)other).getView()));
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
