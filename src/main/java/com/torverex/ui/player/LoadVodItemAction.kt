/*
 * Defers loading a VOD item: when invoked, it loads the item whose chid was taken from the
 * captured entity.
 */
package com.torverex.ui.player

import com.torverex.vod.VodItemEntity

internal class LoadVodItemAction(
    private val activity: PlayerActivity,
    private val entity: VodItemEntity
) : () -> Unit {
    override fun invoke() {
        loadVodItemOf(activity, entity.chid)
    }
}
