/*
 * Pairs a View with a flag for subtracting padding, exposes both through ViewSizeResolver's
 * getters, and compares and hashes by both values.
 */
package app.size;

import android.view.View;

public final class ViewSizeKey implements coil.size.ViewSizeResolver<View> {
   private final boolean subtractPadding;
   private final View view;

   public ViewSizeKey(View view, boolean subtractPadding) {
      this.view = view;
      this.subtractPadding = subtractPadding;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if (this == other) {
         return true;
      } else if (other instanceof ViewSizeKey) {
         View view = this.getView();
         ViewSizeKey key = (ViewSizeKey)other;
         // Both must match; the same view with a different flag is a different key.
         if (kotlin.jvm.internal.Intrinsics.areEqual(view, key.getView()) && this.getSubtractPadding() == key.getSubtractPadding()) {
            return result;
         }
      }

      return false;
   }

   @Override
   public View getView() {
      return this.view;
   }

   @Override
   public int hashCode() {
      int viewHash = this.getView().hashCode();
      // Standard 31 mix: a view hash h with the flag true gives h*31 + Boolean.hashCode(true).
      return viewHash * 31 + Boolean.hashCode(this.getSubtractPadding());
   }

   @Override
   public boolean getSubtractPadding() {
      return this.subtractPadding;
   }
}
