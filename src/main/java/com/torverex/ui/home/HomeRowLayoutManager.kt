/*
 * Smooth scroller built from a Context that brings the target row to the start (top) of the list.
 */
package com.torverex.ui.home

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class HomeRowLayoutManager(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = -1
}
