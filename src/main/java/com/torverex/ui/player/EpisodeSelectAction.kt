/*
 * An episode callback that plays any episode it receives through the player activity.
 */
package com.torverex.ui.player

import com.torverex.vod.VodEpisode

internal class EpisodeSelectAction(
    private val activity: PlayerActivity
) : (VodEpisode) -> Unit {
    override fun invoke(episode: VodEpisode) {
        playEpisodeOf(activity, episode)
    }
}
