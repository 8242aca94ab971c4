package com.torverex.network

import com.torverex.sports.GameEntry
import com.torverex.sports.SportsOverrides

/**
 * sports.php answer for one day: the games of that day and the editor's overrides, by game id.
 */
data class SportsOverridesResponse(
    val games: List<GameEntry> = emptyList(),
    val overrides: Map<String, SportsOverrides.Entry> = emptyMap()
)
