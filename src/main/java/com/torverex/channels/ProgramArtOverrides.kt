package com.torverex.channels

/**
 * Arte fixa para programas cujo nome a busca no TMDB não acerta (nome do programa → URL da
 * imagem). Nenhum programa tem arte fixa por enquanto: todos vão ao TMDB.
 */
object ProgramArtOverrides {
    private val ART = emptyMap<String, String>()

    fun artFor(programName: String): String? = ART[programName.trim().lowercase()]
}
