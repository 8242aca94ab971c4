/*
 * Zero-argument callback that opens HotActivity from the held home activity each time it is
 * invoked.
 */
package com.torverex.ui.home

import com.torverex.ui.hot.HotActivity

internal class OpenHotAction(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        openHotActivity()
    }

    fun openHotActivity() {
        HotActivity.open(activity)
    }
}
