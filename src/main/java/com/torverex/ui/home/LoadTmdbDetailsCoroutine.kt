/*
 * Fetches TMDB details for one VOD entity and pushes its backdrop and TMDB id into the shelf
 * adapter row keyed by chid.
 */
package com.torverex.ui.home

import com.torverex.vod.VodItemEntity

internal class LoadTmdbDetailsCoroutine(private val activity: HomeActivity, private val section: HomeActivity.Section, private val entity: VodItemEntity) {
    suspend fun run() {
        // Any exception, including one from yearOf, turns into null, so the row still receives a
        // null id.
        val details = runCatching {
            val repo = activity.exposeTmdbRepository()
            repo.detailsFor(
                entity.tmdbId, entity.name,
                false,
                activity.exposeVodRepository().yearOf(entity)
            )
        }.getOrNull()
        // Reference identity drops the result if the current section has changed while the lookup
        // ran.
        if (activity.getCurrentSection() === section) {
            if (details != null) {
                details.backdropUrl?.let { activity.getShelfAdapter().updateArtUrl(entity.chid, it) }
            }
            activity.getShelfAdapter().updateTmdbId(entity.chid, details?.id)
        }
    }
}
