/*
 * An episode callback that starts playback of the received episode on the player activity.
 */
package com.torverex.ui.player

import com.torverex.vod.VodEpisode

internal class EpisodeSelectAltAction(
    private val activity: PlayerActivity
) : (VodEpisode) -> Unit {
    override fun invoke(episode: VodEpisode) {
        playEpisodeOf(activity, episode)
    }
}
