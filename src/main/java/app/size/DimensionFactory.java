/*
 * Builds the pixel side of a Size; a count of zero or less is refused by Dimension.Px itself.
 */
package app.size;

public final class DimensionFactory {
   private DimensionFactory() {
   }

   public static Dimension.Px create(int px) {
      return new Dimension.Px(px);
   }
}
