/*
 * A channel callback that tunes the player activity to whichever channel it receives.
 */
package com.torverex.ui.player

import com.torverex.channels.Channel

internal class TuneToChannelAction(
    private val activity: PlayerActivity
) : (Channel) -> Unit {
    override fun invoke(channel: Channel) = tuneToChannelOf(activity, channel)
}
