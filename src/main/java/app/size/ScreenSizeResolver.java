/*
 * Resolves a square size from the display's longer side, reading the context's display metrics on
 * each call and returning at once without using the completion; resolvers are equal when their
 * contexts are.
 */
package app.size;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenSizeResolver implements SizeResolver {
   private final Context context;

   public ScreenSizeResolver(Context context) {
      this.context = context;
   }

   @Override
   public Object getSize(kotlin.coroutines.Continuation completion) {
      DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
      // Example: a 1080x2400 portrait display gives Size(2400, 2400), so rotation doesn't change
      // the result.
      Dimension.Px dimension = DimensionFactory.create(Math.max(metrics.widthPixels, metrics.heightPixels));
      return new Size(dimension, dimension);
   }

   @Override
   public boolean equals(Object object) {
      boolean result = true;
      if (this == object) {
         return true;
      } else if (!(object instanceof ScreenSizeResolver)) {
         return false;
      } else {
         return kotlin.jvm.internal.Intrinsics.areEqual(this.context, ((ScreenSizeResolver)object).context) ? result : false;
      }
   }

   @Override
   public int hashCode() {
      return this.context.hashCode();
   }
}
