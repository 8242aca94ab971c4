/*
 * Refreshes one home hero category by loading fresh items through HomeHeroWarmer with new
 * VodRepository and TmdbRepository instances. It stores the items with the current time as
 * timestamp and clears that category's stale flag. It then persists the cache and fires the
 * listeners. The refreshing flag is reset to false at the end, whatever happens.
 */
package com.torverex.ui.home

import android.content.Context
import com.torverex.tmdb.TmdbRepository
import com.torverex.vod.VodRepository

/**
 * Recarrega os heróis da categoria ("movies", "series" ou "kids"), atualiza o cache em
 * memória, persiste e avisa os listeners. Ao final libera a flag de refresh.
 */
internal suspend fun refreshHome(context: Context, category: String) {
    try {
        val vod = VodRepository(context)
        val tmdb = TmdbRepository()
        // An unknown category loads nothing but still persists and notifies.
        when (category) {
            "movies" -> {
                val items = HomeHeroWarmer.buildNewMovieCards(vod, tmdb)
                HomeHeroWarmer.movieItems = items
                HomeHeroWarmer.movieTimestamp = System.currentTimeMillis()
                HomeHeroWarmer.moviesStale = false
            }
            "series" -> {
                val items = HomeHeroWarmer.buildNewSeriesCards(vod, tmdb)
                HomeHeroWarmer.seriesItems = items
                HomeHeroWarmer.seriesTimestamp = System.currentTimeMillis()
                HomeHeroWarmer.seriesStale = false
            }
            "kids" -> {
                val items = HomeHeroWarmer.buildKidsFeaturedCards(vod, tmdb)
                HomeHeroWarmer.kidsItems = items
                HomeHeroWarmer.kidsTimestamp = System.currentTimeMillis()
                HomeHeroWarmer.kidsStale = false
            }
            else -> Unit
        }
        // Persist or listener failures are swallowed here, so the items already stored stay set.
        try {
            HomeHeroWarmer.saveToDisk(context)
            HomeHeroWarmer.notifyListeners()
        } catch (_: Throwable) {
        }
    } catch (_: Throwable) {
        // falhas de refresh são ignoradas
    } finally {
        // Runs after success, failure or an unknown category.
        HomeHeroWarmer.refreshingFlag.set(false)
    }
}
