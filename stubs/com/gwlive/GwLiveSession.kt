/*
 * Stand-in for the GwLive live-streaming SDK, which no registry serves: only the members the app
 * calls. It plays stream addresses straight into the app's ExoPlayer (no P2P), resolves vod://
 * addresses against the API base, and reports player errors to the listener.
 */
package com.gwlive

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/** One open channel playing into the app's player; [retry] opens it again after an error. */
class GwLiveSession internal constructor(
    private val address: String,
    private val token: String,
    private val player: ExoPlayer,
    private val listener: GwLiveListener,
) {
    private val events = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_READY) listener.onReady()
        }

        override fun onPlayerError(error: PlaybackException) {
            listener.onError(GwError(GwErrorKind.STREAM, error.errorCode, error.message ?: error.errorCodeName))
        }
    }

    internal fun start() {
        player.removeListener(events)
        player.addListener(events)
        val separator = if ('?' in address) '&' else '?'
        player.setMediaItem(MediaItem.fromUri("$address${separator}token=$token"))
        player.prepare()
        player.playWhenReady = true
    }

    fun retry() = start()

    fun close() {
        player.removeListener(events)
        player.stop()
    }
}
