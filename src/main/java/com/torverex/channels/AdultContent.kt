package com.torverex.channels

/**
 * Reconhece conteúdo adulto pelo nome, categoria, subgênero ou etiqueta: "adultos", "+18",
 * "xxx", "hot", "erótico", "sexy".
 */
object AdultContent {
    private val ADULT = Regex("""(?iu)(\+18|18\+|\b(adult[oa]?s?|xxx|hot|er[óo]tic[oa]s?|sexy|porn\w*)\b)""")

    fun isAdult(text: String?): Boolean = text != null && ADULT.containsMatchIn(text)
}
