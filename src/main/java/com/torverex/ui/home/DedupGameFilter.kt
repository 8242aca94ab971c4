/*
 * Filters a game like the home card filter, also drops cards already seen, and rewrites meta to
 * mark the game as tomorrow's.
 */
package com.torverex.ui.home

import cards.HomeCard

internal class DedupGameFilter(
    private val ovr: Map<String, com.torverex.sports.SportsOverrides.Entry>,
    private val activity: HomeActivity,
    private val catalog: com.torverex.channels.ChannelCatalog,
    private val seen: MutableSet<String>
) : (com.torverex.sports.GameEntry) -> HomeCard? {
    override fun invoke(g: com.torverex.sports.GameEntry): HomeCard? {
        val ov = ovr[g.id]
        if (ov?.hide == true) return null
        val base = HomeActivity.buildSportsCard(activity, g, catalog)
        val homeHidden = base.channel?.let {
            com.torverex.sports.GameChannelMatch.isHiddenFromHomeChannelName(it.displayName)
        } ?: com.torverex.sports.GameChannelMatch.isStreamingOnly(g.canal)
        if (homeHidden) return null
        // The seen set outlives this call, so a later game with the same title, subtitle and label
        // returns null.
        val key = "${base.title}|${base.subtitle}|${base.label}"
        if (!seen.add(key)) return null
        // A blank or dash meta counts as no kickoff: for example, meta 21:00 becomes AMANHÃ 21:00,
        // and blank becomes AMANHÃ.
        val kickoff = base.meta.takeIf { it.isNotBlank() && it != "—" }
        val meta = when {
            kickoff == null -> "AMANHÃ"
            else -> "AMANHÃ $kickoff"
        }
        return base.copy(meta = meta)
    }
}
