/*
 * A FrameLayout that limits its children's drawing to a path rebuilt on every size change; before
 * the first size change the path is empty and children draw unclipped.
 */
package com.torverex.ui.vod;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class PopOutClipFrame extends FrameLayout {
   private final Path clipPath = new Path();

   public PopOutClipFrame(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   protected void dispatchDraw(Canvas canvas) {
      if (this.clipPath.isEmpty()) {
         super.dispatchDraw(canvas);
      } else {
         // Saving and restoring to the saved count keeps the clip limited to the children, so
         // anything drawn after dispatchDraw is not cut.
         int saved = canvas.save();
         canvas.clipPath(this.clipPath);
         super.dispatchDraw(canvas);
         canvas.restoreToCount(saved);
      }
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      float density = this.getResources().getDisplayMetrics().density;
      float sidePad = 2.0F * density;
      // Example: a 100x80 px frame at density 2 gives sidePad 4, r = 40 - 4 = 36, cx = 50, cy =
      // 40.
      float r = Math.min(w, h) / 2.0F - sidePad;
      float cx = w / 2.0F;
      float cy = h / 2.0F;
      this.clipPath.reset();
      // Clip to a circle in the centre plus everything above it, so content may pop out upwards.
      this.clipPath.addRect(cx - r, -4000.0F, cx + r, cy, Path.Direction.CW);
      this.clipPath.addCircle(cx, cy, r, Path.Direction.CW);
   }
}
