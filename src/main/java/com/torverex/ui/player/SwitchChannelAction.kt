/*
 * A channel callback that tunes to the chosen channel and selects it in the live controls, unless
 * that channel is already current.
 */
package com.torverex.ui.player

import com.torverex.channels.Channel

internal class SwitchChannelAction(
    private val activity: PlayerActivity
) : (Channel) -> Unit {
    override fun invoke(channel: Channel) {
        if (if (bindingOf(activity).root.isInTouchMode) !isCurrentChannelOf(activity, channel.chid)
            else !isCurrentChannelOf(activity, channel.chid)
        ) {
            tuneToChannelOf(activity, channel)
            liveControlsOf(activity).selectChannel(channel.chid)
        }
        // Runs on every choice, so the controls refresh and the overlay reappears even when no
        // retune happened.
        liveControlsOf(activity).refresh()
        channelOverlayOf(activity).showChannel(currentChidOf(activity))
    }
}
