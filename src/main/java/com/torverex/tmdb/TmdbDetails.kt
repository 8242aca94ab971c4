package com.torverex.tmdb

/** O que o app mostra de um título do TMDB; vazio quando não houve resultado. */
data class TmdbDetails(
    val id: Int? = null,
    val backdropUrl: String? = null,
    val posterUrl: String? = null,
    val titleLogoUrl: String? = null,
    val rating: Double? = null,
    val genre: String? = null,
    val cast: String? = null,
    val director: String? = null,
    val releaseYear: Int? = null,
    val runtimeMinutes: Int? = null,
    val watchProviderName: String? = null,
    val watchProviderLogoUrl: String? = null,
    val popularity: Double = 0.0,
    val voteCount: Int = 0,
)

/** Arte de um programa ao vivo: fundo e cartaz. */
data class TmdbArt(val backdropUrl: String?, val posterUrl: String?)

/** Nome, sinopse e miniatura de um episódio. */
data class TmdbEpisodeInfo(val title: String?, val overview: String?, val stillUrl: String?)
