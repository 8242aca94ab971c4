/*
 * Builds at most ten home cards from games in list order, skipping rejected games; because the
 * sequence is lazy, filtering stops once ten cards are found.
 */
package com.torverex.ui.home

import cards.HomeCard

internal class SportsListCoroutine(
    private val games: List<com.torverex.sports.GameEntry>,
    private val ovr: Map<String, com.torverex.sports.SportsOverrides.Entry>,
    private val activity: HomeActivity,
    private val catalog: com.torverex.channels.ChannelCatalog
) {
    suspend fun run(): List<HomeCard> =
        games.asSequence().mapNotNull { GameEntryFilter(ovr, activity, catalog).invoke(it) }.take(HomeActivity.MAX_SPORTS).toList()
}
