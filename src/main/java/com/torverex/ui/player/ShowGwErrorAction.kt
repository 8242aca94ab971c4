/*
 * A callback that shows the captured GwError on the player activity.
 */
package com.torverex.ui.player

import com.gwlive.GwError

internal class ShowGwErrorAction(
    private val activity: PlayerActivity,
    val error: GwError
) : () -> Unit {
    override fun invoke() = showGwErrorOf(activity, error)
}
