/*
 * A GridLayoutManager for keyboard or remote focus navigation that jumps the list straight to a
 * newly focused child instead of animating the scroll there.
 */
package com.torverex.ui.vod;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class FastFocusGridLayoutManager extends GridLayoutManager {
   // Always scrolls immediately instead of smooth-scrolling to the focused child.
   @Override
   public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
      // Only the immediate flag is overridden; the rectangle and focusedChildVisible pass through
      // unchanged, so GridLayoutManager still decides whether and how far to scroll.
      return super.requestChildRectangleOnScreen(parent, child, rect, true, focusedChildVisible);
   }

   public FastFocusGridLayoutManager(Context context, int spanCount) {
      super(context, spanCount);
   }
}
