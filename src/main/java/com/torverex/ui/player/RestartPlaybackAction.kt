/*
 * Adapts a GwLiveSession's retry to a no-argument callback.
 */
package com.torverex.ui.player

import com.gwlive.GwLiveSession

/**
 * Retries the given live session.
 */
internal class RestartPlaybackAction(
    private val session: GwLiveSession
) : () -> Unit {
    override fun invoke() = session.retry()
}
