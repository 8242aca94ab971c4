/*
 * The controls' next-episode callback: it plays the episode it receives through the player
 * activity.
 */
package com.torverex.ui.player

import com.torverex.vod.VodEpisode

internal class NextEpisodeAction(
    private val activity: PlayerActivity
) : (VodEpisode) -> Unit {
    override fun invoke(episode: VodEpisode) {
        playEpisodeOf(activity, episode)
    }
}
