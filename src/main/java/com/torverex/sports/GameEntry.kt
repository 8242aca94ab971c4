package com.torverex.sports

/**
 * Um jogo do dia: os times, o campeonato, o horário de início ("21:30") e o canal que transmite.
 */
data class GameEntry(
    val id: String = "",
    val homeTeam: String = "",
    val awayTeam: String = "",
    val league: String? = null,
    val kickoff: String? = null,
    val canal: String? = null
)
