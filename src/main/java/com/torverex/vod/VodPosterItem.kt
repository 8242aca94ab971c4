package com.torverex.vod

/** Um cartaz de grade: o título com a contagem das suas fontes. */
data class VodPosterItem(
    val chid: Int,
    val name: String,
    val logoUrl: String?,
    val category: String?,
    val subgenre: String?,
    val sourceCount: Int
) {
    /** Mais de uma fonte é série (episódios); uma só é filme. */
    fun type(): VodType = if (sourceCount > 1) VodType.SERIE else VodType.FILME
}

enum class VodType { FILME, SERIE }
