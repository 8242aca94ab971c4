/*
 * Builds a Size from two pixel counts and tests whether a Size equals ORIGINAL.
 */
package app.size;

public abstract class SizesKt {
   public static final Size size(int width, int height) {
      return new Size(DimensionFactory.create(width), DimensionFactory.create(height));
   }

   public static final boolean isOriginal(Size size) {
      return kotlin.jvm.internal.Intrinsics.areEqual(size, Size.ORIGINAL);
   }
}
