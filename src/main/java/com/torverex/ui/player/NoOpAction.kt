/*
 * A callback that does nothing, usable wherever a () -> Unit is required but no work should
 * happen.
 */
package com.torverex.ui.player

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
