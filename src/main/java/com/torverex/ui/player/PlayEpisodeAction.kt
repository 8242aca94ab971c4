/*
 * Wraps a fixed episode as a no-argument callback that plays that episode through the player
 * activity.
 */
package com.torverex.ui.player

import com.torverex.vod.VodEpisode

internal class PlayEpisodeAction(
    private val activity: PlayerActivity,
    private val episode: VodEpisode
) : () -> Unit {
    override fun invoke() {
        playEpisodeOf(activity, episode)
    }
}
