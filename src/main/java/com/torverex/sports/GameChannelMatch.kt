package com.torverex.sports

/**
 * Que jogos a Home pode sugerir pelo canal: os que passam só em streaming não têm canal ao vivo,
 * e os canais de pay-per-view pedem um pacote à parte.
 */
object GameChannelMatch {
    private val STREAMING = Regex("""(?i)\b(prime video|amazon|globoplay|star\+|disney\+|paramount\+|max|hbo max|dazn|youtube|caz[ée] ?tv|netflix|apple tv)""")
    private val PAY_PER_VIEW = Regex("""(?i)\b(premiere|combate|ppv)\b""")

    fun isStreamingOnly(canal: String?): Boolean = canal.isNullOrBlank() || STREAMING.containsMatchIn(canal)

    fun isHiddenFromHomeChannelName(displayName: String): Boolean = PAY_PER_VIEW.containsMatchIn(displayName)
}
