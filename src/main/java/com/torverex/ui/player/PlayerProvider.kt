/*
 * Supplies the player activity's ExoPlayer on demand, returning whatever playerOf gives at call
 * time, which may be null.
 */
package com.torverex.ui.player

import androidx.media3.exoplayer.ExoPlayer

internal class PlayerProvider(
    private val activity: PlayerActivity
) : () -> ExoPlayer? {
    override fun invoke(): ExoPlayer? = playerOf(activity)
}
