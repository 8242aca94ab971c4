/*
 * Looks up TMDB details for one entity, passing true as the third argument, and pairs the entity
 * with the result.
 */
package com.torverex.ui.home

import com.torverex.tmdb.TmdbDetails
import com.torverex.vod.VodItemEntity

internal class FetchDetailsCoroutine(private val entity: VodItemEntity, private val activity: HomeActivity) {
    suspend fun run(): Pair<VodItemEntity, TmdbDetails?> {
        // A failed lookup yields null instead of throwing, so a batch still gets one pair per
        // entity.
        val details = runCatching {
            activity.exposeTmdbRepository().detailsFor(
                entity.tmdbId, entity.name,
                true,
                activity.exposeVodRepository().yearOf(entity)
            )
        }.getOrNull()
        return entity to details
    }
}
