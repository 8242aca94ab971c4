/*
 * Turns a game into its home card, or null when its override hides it or its channel may not
 * appear on home.
 */
package com.torverex.ui.home

import cards.HomeCard

internal class GameEntryFilter(
    private val overrides: Map<String, com.torverex.sports.SportsOverrides.Entry>,
    private val activity: HomeActivity,
    private val catalog: com.torverex.channels.ChannelCatalog
) : (com.torverex.sports.GameEntry) -> HomeCard? {
    override fun invoke(g: com.torverex.sports.GameEntry): HomeCard? {
        val ov = overrides[g.id]
        if (ov?.hide == true) return null
        val card = HomeActivity.buildSportsCard(activity, g, catalog)
        // A matched channel is judged by its display name; without a match, the game's raw canal
        // text decides through isStreamingOnly.
        val homeHidden = card.channel?.let {
            com.torverex.sports.GameChannelMatch.isHiddenFromHomeChannelName(it.displayName)
        } ?: com.torverex.sports.GameChannelMatch.isStreamingOnly(g.canal)
        return if (homeHidden) null else card
    }
}
