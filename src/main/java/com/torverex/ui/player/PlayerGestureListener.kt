/*
 * Routes detected touch gestures to the player activity, sending taps to its back handling and
 * flings to its fling handler.
 */
package com.torverex.ui.player

import android.view.GestureDetector
import android.view.MotionEvent

class PlayerGestureListener(
    private val activity: PlayerActivity
) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true claims the down event, so the later tap and fling callbacks are delivered.
     */
    override fun onDown(e: MotionEvent): Boolean = true
    override fun onSingleTapUp(e: MotionEvent): Boolean = handleBackOf(activity)
    override fun onFling(
        e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
    ): Boolean = onFlingOf(activity, e1, e2)
}
