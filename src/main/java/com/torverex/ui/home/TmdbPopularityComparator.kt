/*
 * Orders pairs by TMDB popularity, most popular first; a pair without details counts as 0.0, so it
 * sorts after any positive popularity.
 */
package com.torverex.ui.home

import com.torverex.tmdb.TmdbDetails
import com.torverex.vod.VodItemEntity

class TmdbPopularityComparator : Comparator<Pair<VodItemEntity, TmdbDetails?>> {
    override fun compare(
        a: Pair<VodItemEntity, TmdbDetails?>,
        b: Pair<VodItemEntity, TmdbDetails?>,
    ): Int = (b.second?.popularity ?: 0.0).compareTo(a.second?.popularity ?: 0.0)
}
