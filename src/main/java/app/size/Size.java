/*
 * Holds a width and a height Dimension and is compared, hashed and printed by both; ORIGINAL pairs
 * two Undefined sides and is what SizesKt.isOriginal checks against.
 */
package app.size;

public final class Size {
   private final Dimension height;
   public static final Size.Companion Companion = new Size.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);
   /**
    * Built from the shared Undefined instance, so any Size with two Undefined sides equals it.
    */
   public static final Size ORIGINAL = new Size(Dimension.Undefined.INSTANCE, Dimension.Undefined.INSTANCE);
   private final Dimension width;

   public Size(Dimension width, Dimension height) {
      this.width = width;
      this.height = height;
   }

   public final Dimension getWidth() {
      return this.width;
   }

   public final Dimension getHeight() {
      return this.height;
   }

   /**
    * Returns the same field as getHeight, as getWidthValue does for getWidth.
    */
   public final Dimension getHeightValue() {
      return this.height;
   }

   public final Dimension getWidthValue() {
      return this.width;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Size)) {
         return false;
      } else {
         Size size = (Size)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.width, size.width)) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.height, size.height);
         }
      }
   }

   @Override
   public int hashCode() {
      int result = this.width.hashCode();
      // Width leads in the 31 mix, so Size(a, b) and Size(b, a) usually hash differently.
      result = result * 31 + this.height.hashCode();
      return result;
   }

   @Override
   public String toString() {
      // Example: a 100 by undefined size prints Size(width=100, height=Dimension.Undefined).
      return "Size(width=" + this.width + ", height=" + this.height + ')';
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }
   }
}
