/*
 * Shows a timed banner for a channel on the player's layout. It reads the catalogue through a
 * lambda, so each call sees whatever catalogue the player holds at that moment. Every call fills
 * in the banner and restarts one shared four-second hide timer.
 */
package com.torverex.ui.player

import android.view.View
import com.torverex.channels.ChannelCatalog
import databinding.ActivityPlayerBinding

/** The banner with the tuned channel's number, name and programme, shown for a few seconds. */
internal class ChannelOverlay(private val binding: ActivityPlayerBinding, private val catalog: () -> ChannelCatalog?) {
    private val hide = Runnable { binding.channelOverlay.visibility = View.GONE }

    fun showChannel(chid: Int) {
        // Does nothing when no catalogue is loaded yet or the chid is not in it, leaving the
        // banner as it was.
        val current = catalog() ?: return
        val channel = current.channels.firstOrNull { it.chid == chid } ?: return
        binding.channelNumber.text = chid.toString()
        binding.channelName.text = channel.displayName
        binding.channelProgram.text = current.currentProgram(chid, System.currentTimeMillis())?.name.orEmpty()
        binding.channelOverlay.visibility = View.VISIBLE
        // The pending hide is removed first. Three calls one second apart keep the banner up until
        // four seconds after the last call, not the first.
        binding.channelOverlay.removeCallbacks(hide)
        binding.channelOverlay.postDelayed(hide, 4_000)
    }
}
