package com.torverex.vod

/** Um subgênero como item de menu. */
data class VodSubgenre(val subgenre: String, val cnt: Int)

/** Uma franquia infantil (subgênero da categoria infantil) com sua capa. */
data class KidsFranchise(val name: String, val cnt: Int, val logoUrl: String?)

/** Uma fileira da área HOT. */
data class HotCategory(val label: String, val items: List<VodPosterItem>)

/** As fileiras da área infantil. */
data class KidsSections(
    val mixed: List<VodPosterItem>,
    val movies: List<VodPosterItem>,
    val series: List<VodPosterItem>,
    val animes: List<VodPosterItem>,
    val franchises: List<VodSubgenre>
)

/** Uma franquia infantil em destaque: as palavras que a reconhecem no nome e se é anime. */
data class KidsFeatured(val keys: List<String>, val anime: Boolean)

data class VodSeason(val number: Int, val episodes: List<VodEpisode>)

data class VodEpisode(
    val sourceId: Int,
    val episode: Int,
    val label: String,
    val address: String,
    val name: String?,
    val overview: String?,
    val stillUrl: String?,
    val airDate: String?
)

/** Um título do "continuar assistindo", com a fonte e o ponto onde parou. */
data class ContinueWatchingEntry(
    val item: VodItemEntity,
    val source: VodSourceEntity,
    val progress: PlaybackProgressEntity
)
