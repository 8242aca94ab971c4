/*
 * A callback that retries live playback on the player activity when invoked.
 */
package com.torverex.ui.player

internal class RetryLiveAgainAction(
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() {
        retryLiveOf(activity)
    }
}
