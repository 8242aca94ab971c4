/*
 * Launches one child coroutine per entity in the given scope, each loading TMDB details for the
 * section; run returns without waiting for them.
 */
package com.torverex.ui.home

import com.torverex.vod.VodItemEntity

import kotlinx.coroutines.launch

internal class LoadAllDetailsCoroutine(private val entities: List<VodItemEntity>, private val activity: HomeActivity, private val section: HomeActivity.Section) {
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope) {
        entities.forEach { entity ->
            scope.launch {
                LoadTmdbDetailsCoroutine(activity, section, entity).run()
            }
        }
    }
}
