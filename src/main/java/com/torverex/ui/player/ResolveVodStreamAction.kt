/*
 * A deferred VOD resolution that captures a URL and a start position when it is created and passes
 * both on when it runs.
 */
package com.torverex.ui.player

internal class ResolveVodStreamAction(
    private val url: String,
    private val activity: PlayerActivity,
    private val startMs: Long
) : () -> Unit {
    override fun invoke() {
        // Only resolve if the source has not changed in the meantime
        if (url == getSourceUrlOf(activity)) resolveVodStreamOf(activity, url, startMs)
    }
}
