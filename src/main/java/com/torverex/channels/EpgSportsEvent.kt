package com.torverex.channels

/**
 * Um evento esportivo de um canal, com o rótulo do esporte e, quando houver,
 * os times da casa e visitante.
 */
data class EpgSportsEvent(
    val channel: Channel,
    val title: String,
    val sportLabel: String,
    val homeTeam: String?,
    val awayTeam: String?,
    val isVt: Boolean
)
