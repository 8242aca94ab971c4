/*
 * The controls' previous-episode callback: it plays the episode it receives through the player
 * activity.
 */
package com.torverex.ui.player

import com.torverex.vod.VodEpisode

internal class PreviousEpisodeAction(
    private val activity: PlayerActivity
) : (VodEpisode) -> Unit {
    override fun invoke(episode: VodEpisode) {
        playEpisodeOf(activity, episode)
    }
}
