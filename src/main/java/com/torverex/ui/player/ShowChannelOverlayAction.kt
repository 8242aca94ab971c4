/*
 * A callback that shows the player activity's channel overlay.
 */
package com.torverex.ui.player

internal class ShowChannelOverlayAction(
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() = showChannelOverlayOf(activity)
}
