package tv.home.cards

/**
 * Ranking rules of the home hero cards: a title already matched to TMDB ranks ahead of one that
 * isn't, whatever its vote count.
 */
object HeroRanking {
    fun fallbackRank(tmdbId: Int?): Boolean = tmdbId != null
}
