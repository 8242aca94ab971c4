package com.torverex.sports

/** Ajustes do editor aos jogos do dia. */
object SportsOverrides {
    /** O ajuste de um jogo: [hide] o tira da Home. */
    data class Entry(val hide: Boolean? = null)
}
