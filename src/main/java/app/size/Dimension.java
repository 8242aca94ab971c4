/*
 * Models one side of a size as either a positive pixel count or the single Undefined marker; Px
 * compares by value, Undefined by identity.
 */
package app.size;

public abstract class Dimension {
   private Dimension() {
   }

   public Dimension(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
   }

   public static final class Px extends Dimension {
      public final int value;

      public Px(int value) {
         super((kotlin.jvm.internal.DefaultConstructorMarker)null);
         this.value = value;
         // Zero and negatives are rejected, so a Px always holds at least 1.
         if (this.value <= 0) {
            throw new IllegalArgumentException("px must be > 0.".toString());
         }
      }

      @Override
      public boolean equals(Object other) {
         boolean result = true;
         if (this == other) {
            return true;
         } else if (!(other instanceof Dimension.Px)) {
            return false;
         } else {
            return this.value == ((Dimension.Px)other).value ? result : false;
         }
      }

      @Override
      public int hashCode() {
         return Integer.hashCode(this.value);
      }

      @Override
      public String toString() {
         // Prints the bare number, e.g. 1080, which is how it shows inside Size.toString.
         return String.valueOf(this.value);
      }
   }

   public static final class Undefined extends Dimension {
      /**
       * Sole instance; the private constructor means Undefined equals only itself.
       */
      public static final Dimension.Undefined INSTANCE = new Dimension.Undefined();

      private Undefined() {
         super((kotlin.jvm.internal.DefaultConstructorMarker)null);
      }

      @Override
      public String toString() {
         return "Dimension.Undefined";
      }
   }
}
