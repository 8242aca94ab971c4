/*
 * Starts one async detail lookup per entity in the given scope and waits for all of them. The
 * result keeps the input order, with one pair per entity.
 */
package com.torverex.ui.home

import com.torverex.tmdb.TmdbDetails
import com.torverex.vod.VodItemEntity

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class FetchAllDetailsCoroutine(private val entities: List<VodItemEntity>, private val activity: HomeActivity) {
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope): List<Pair<VodItemEntity, TmdbDetails?>> {
        return entities.map { entity ->
            scope.async {
                FetchDetailsCoroutine(entity, activity).run()
            }
        }.awaitAll()
    }
}
