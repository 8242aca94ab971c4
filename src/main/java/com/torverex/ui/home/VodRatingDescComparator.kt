/*
 * Orders VOD and TMDB pairs by the VOD entity's own rating, highest first, with a null rating
 * counted as 0.0; the TMDB half is ignored.
 */
package com.torverex.ui.home

import com.torverex.tmdb.TmdbDetails
import com.torverex.vod.VodItemEntity

class VodRatingDescComparator : Comparator<Pair<VodItemEntity, TmdbDetails?>> {
    override fun compare(
        a: Pair<VodItemEntity, TmdbDetails?>,
        b: Pair<VodItemEntity, TmdbDetails?>,
    ): Int = (b.first.rating ?: 0.0).compareTo(a.first.rating ?: 0.0)
}
