/*
 * Subclass of l_2 built from a Context, whose only override makes z return -1.
 */
package com.torverex.ui.home

import android.content.Context

import androidx.recyclerview.widget.l_2

class HomeRowLayoutManager(context: Context) : l_2(context) {
    override fun z(): Int = -1
}
