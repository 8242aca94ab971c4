/*
 * Wraps a preset Size and hands it back unchanged from every getSize call, ignoring the
 * completion; two resolvers are equal when their sizes are, and hash the same way.
 */
package app.size;

public final class FixedSizeResolver implements SizeResolver {
   private final Size size;

   public FixedSizeResolver(Size size) {
      this.size = size;
   }

   @Override
   public Object getSize(kotlin.coroutines.Continuation completion) {
      return this.size;
   }

   @Override
   public boolean equals(Object object) {
      boolean result = true;
      if (this == object) {
         return true;
      } else if (!(object instanceof FixedSizeResolver)) {
         return false;
      } else {
         return kotlin.jvm.internal.Intrinsics.areEqual(this.size, ((FixedSizeResolver)object).size) ? result : false;
      }
   }

   @Override
   public int hashCode() {
      return this.size.hashCode();
   }
}
