/*
 * Warms data for the home hero area. It fetches TMDB details for channel cards in parallel, picks
 * a featured kids title, and loads the movie, series and kids lists. startupLoader restores the
 * cache, loads tvAltaItems only when it is absent, and completes mutex on both of its normal
 * exits. refreshLoop waits for heroJob, then fills each null list in turn, persisting the cache
 * and notifying listeners after each step.
 */
package com.torverex.ui.home

import android.content.Context
import com.torverex.tmdb.TmdbDetails
import com.torverex.tmdb.TmdbRepository
import com.torverex.vod.KidsFeatured
import com.torverex.vod.VodItemEntity
import com.torverex.vod.VodRepository
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import tv.home.cards.ChannelCard
import tv.home.cards.ConfigStore

object HomeHeroWarmer {

    data class KidsHeroEntry(val item: VodItemEntity, val details: TmdbDetails?, val franchise: KidsFeatured)

    internal suspend fun fetchAllDetails(
        list: List<ChannelCard>,
        repository: TmdbRepository,
    ): List<TmdbDetails?> = coroutineScope {
        /**
         * Each card gets its own async task. awaitAll keeps results in card order, and inside
         * coroutineScope one failing task cancels the rest.
         */
        list.map { card ->
            asyncTask { fetchChannelDetails(card, repository) }
        }.awaitAll()
    }

    internal suspend fun selectFeatured(
        list: List<VodItemEntity>,
        franchise: KidsFeatured,
        repository: TmdbRepository,
        vodRepository: VodRepository,
    ): KidsHeroEntry? {
        // Prefer items already matched to TMDB, then the best rated ones
        val top = list.sortedWith(
            compareByDescending<VodItemEntity> { it.tmdbId != null }.thenByDescending { it.rating ?: 0.0 }
        ).take(3)
        // Up to three candidates are looked up at once. A failed lookup leaves details null
        // instead of failing the whole selection.
        val candidates = coroutineScope {
            top.map { item ->
                asyncTask {
                    val details = runCatching {
                        repository.detailsFor(
                            item.tmdbId,
                            item.name,
                            vodRepository.looksLikeSeries(item),
                            vodRepository.yearOf(item),
                        )
                    }.getOrNull()
                    // The rank flag uses the TMDB id from details when present, and otherwise the
                    // item's own tmdbId.
                    KidsHeroEntry(item, details, franchise) to ConfigStore.fallbackRank(details?.id ?: item.tmdbId)
                }
            }.awaitAll()
        }
        // Keeps entries that pass checkKidsSafe with !franchise.anime. Then prefers a true rank
        // flag, then a higher voteCount. If nothing passes, the result is null.
        return candidates
            .filter { (entry, _) -> checkKidsSafe(entry.details?.genre, !franchise.anime) }
            .sortedWith(compareByDescending<Pair<KidsHeroEntry, Boolean>> { it.second }.thenByDescending { it.first.details?.voteCount ?: 0 })
            .firstOrNull()?.first
    }

    suspend fun startupLoader(context: Context, repository: TmdbRepository) {
        // Any exception from restoreCache counts as not ready.
        ready = runCatching { restoreCache(context) }.getOrDefault(false)
        runCatching { refreshPanelVitrines(context) }
        // When tvAltaItems already exists, the load is skipped, but mutex is still completed so
        // waiters can proceed.
        if (tvAltaItems != null) { mutex.complete(Unit); return }
        runCatching { tvAltaItems = loadTvAlta(context, repository) }
        persistCache(context)
        fireListeners()
        mutex.complete(Unit)
    }

    suspend fun refreshLoop(
        context: Context,
        vodRepository: VodRepository,
        tmdbRepository: TmdbRepository,
    ) {
        heroJob?.join()
        if (movieItems != null && seriesItems != null && kidsItems != null) return
        // A restored cache means no list reload is needed.
        if (ready) return

        if (movieItems == null) {
            // runCatching swallows load failures, so the cache is persisted and listeners fire
            // even when the list stays null.
            runCatching { movieItems = loadNewMovies(vodRepository, tmdbRepository); movieTimestamp = System.currentTimeMillis() }
            persistCache(context)
            fireListeners()
            delay(1_500)
        }

        if (seriesItems == null) {
            runCatching { seriesItems = loadNewSeries(vodRepository, tmdbRepository); seriesTimestamp = System.currentTimeMillis() }
            persistCache(context)
            fireListeners()
            delay(1_500)
        }

        if (kidsItems != null) return

        runCatching { kidsItems = loadKidsFeatured(vodRepository, tmdbRepository); kidsTimestamp = System.currentTimeMillis() }
        persistCache(context)
        fireListeners()
    }
}
