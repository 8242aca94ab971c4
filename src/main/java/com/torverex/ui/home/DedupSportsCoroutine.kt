/*
 * Fills the slots left after taken, up to ten cards in total, using DedupGameFilter over one
 * shared seen set. With four taken, at most six are returned.
 */
package com.torverex.ui.home

import cards.HomeCard

internal class DedupSportsCoroutine(
    private val games: List<com.torverex.sports.GameEntry>,
    private val taken: List<HomeCard>,
    private val ovr: Map<String, com.torverex.sports.SportsOverrides.Entry>,
    private val activity: HomeActivity,
    private val catalog: com.torverex.channels.ChannelCatalog,
    private val seen: MutableSet<String>
) {
    suspend fun run(): List<HomeCard> =
        games.asSequence()
            .mapNotNull { DedupGameFilter(ovr, activity, catalog, seen).invoke(it) }
            .take(HomeActivity.MAX_SPORTS - taken.size)
            .toList()
}
