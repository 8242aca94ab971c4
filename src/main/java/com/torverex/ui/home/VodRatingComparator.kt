/*
 * Orders VOD and TMDB pairs by the entity's rating, higher rating first, with null counted as 0.0;
 * the details half is never read.
 */
package com.torverex.ui.home

import com.torverex.tmdb.TmdbDetails
import com.torverex.vod.VodItemEntity

class VodRatingComparator : Comparator<Pair<VodItemEntity, TmdbDetails?>> {
    override fun compare(
        a: Pair<VodItemEntity, TmdbDetails?>,
        b: Pair<VodItemEntity, TmdbDetails?>,
    ): Int = (b.first.rating ?: 0.0).compareTo(a.first.rating ?: 0.0)
}
