/*
 * Looks up TMDB artwork, details and per-season episode info for titles coming from the provider,
 * using the TMDB key from the gateway config in SessionState. Each public method follows the same
 * path: check the key, look up a cache key in its shared map, and otherwise fetch while holding
 * tmdbGate. The fetch runs inside runCatching, so failures are logged and turned into an empty
 * value that is still cached. Helpers clean the provider's titles before searching, choose the
 * best match, and build image URLs from the size constants.
 */
package com.torverex.tmdb

import android.util.Log
import app.account.SessionState
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlinx.coroutines.sync.withLock

class TmdbRepository(
    private val api: TmdbApi = TmdbApi.create(),
) {
    /**
     * Returns null when there is no key, the title is blank, or neither a backdrop nor a poster
     * was found.
     */
    suspend fun artFor(title: String?): TmdbArt? {
        if (getApiKey() == null) return null
        val q = title?.trim().orEmpty()
        if (q.isBlank()) return null
        // Keys are case-insensitive, so "Matrix" and " matrix " share one entry.
        val key = q.lowercase()
        cache[key]?.let { return it.orNullIfEmpty() }
        val token = getApiKey() ?: return null

        // tmdbGate is used with Mutex.withLock, so only one TMDB request runs at a time among
        // callers that share it. The cache is checked outside the lock, so two callers asking for
        // the same title at once may both fetch; the last write stays.
        val art = tmdbGate.withLock {
            runCatching { fetchArt(token, q) }
                .onFailure { Log.w(TAG, "TMDB falhou para \"$q\"", it) }
                .getOrDefault(TmdbArt(null, null))
        }
        // Failures and misses are stored as TmdbArt(null, null), so the title is not searched
        // again while that entry remains.
        cache[key] = art
        return art.orNullIfEmpty()
    }

    /**
     * Resolve os detalhes (elenco, nota, gêneros, logo e streaming) de um item.
     *
     * Usa direto o id TMDB quando o provedor o manda ([tmdbId]); senão busca por título + ano.
     * Passa pelo mesmo [tmdbGate] das demais chamadas ao TMDB.
     */
    suspend fun detailsFor(
        tmdbId: Int?,
        title: String?,
        isTv: Boolean,
        year: Int? = null,
    ): TmdbDetails? {
        val token = getApiKey() ?: return null
        // Chave de cache: id (quando há) ou título normalizado + ano.
        val key = when {
            // An id key also includes isTv, so a movie and a show with the same numeric id stay
            // apart, e.g. "id:603:false". A search key looks like "q:matrix:1999", or
            // "q:matrix:null" when there is no year.
            tmdbId != null -> "id:$tmdbId:$isTv"
            else -> {
                val t = cleanTitle(title) ?: return null
                "q:${t.lowercase()}:$year"
            }
        }
        detailsCache[key]?.let { return it.orNullIfEmpty() }

        val result = tmdbGate.withLock {
            val details = runCatching { fetchDetails(tmdbId, title, isTv, year, token) }
                .onFailure { Log.w(TAG, "TMDB detalhes falhou (id=$tmdbId, \"$title\")", it) }
                .getOrNull()
            // Cacheia mesmo o resultado vazio (evita refazer a busca de um título sem match).
            details ?: TmdbDetails()
        }
        // The empty TmdbDetails() stands for both "no match" and "request failed". orNullIfEmpty
        // then turns it into null for the caller.
        detailsCache[key] = result
        return result.orNullIfEmpty()
    }

    /**
     * Informações por episódio de uma temporada de uma série (nome, sinopse e miniatura),
     * indexadas pelo número do episódio ([TmdbEpisodeInfo]).
     *
     * Passa pelo mesmo [tmdbGate] e é cacheado por `tvId:temporada`. Vazio sem chave ou
     * quando a chamada falha.
     */
    suspend fun episodesFor(tmdbTvId: Int, season: Int): Map<Int, TmdbEpisodeInfo> {
        val token = getApiKey() ?: return emptyMap()
        val key = "$tmdbTvId:$season"
        // Unlike the other two methods, a cached empty map is returned as it is, not turned into
        // null.
        seasonCache[key]?.let { return it }

        val episodes = tmdbGate.withLock {
            runCatching { fetchEpisodes(tmdbTvId, season, token) }
                .onFailure { Log.w(TAG, "TMDB temporada falhou (tv=$tmdbTvId, s=$season)", it) }
                .getOrDefault(emptyMap())
        }
        seasonCache[key] = episodes
        return episodes
    }

    private suspend fun fetchEpisodes(tmdbTvId: Int, season: Int, token: String): Map<Int, TmdbEpisodeInfo> {
        val detail = api.seasonDetails(tmdbTvId, season, token)
        // Episodes without a number are dropped. If two episodes share a number, toMap keeps the
        // later one.
        return detail.episodes.orEmpty().mapNotNull { ep ->
            val number = ep.episodeNumber ?: return@mapNotNull null
            number to TmdbEpisodeInfo(
                title = ep.name?.takeIf { it.isNotBlank() },
                overview = ep.overview?.takeIf { it.isNotBlank() },
                stillUrl = ep.stillPath?.let { imageUrl(it, STILL_SIZE) },
            )
        }.toMap()
    }

    private suspend fun fetchArt(token: String, query: String): TmdbArt {
        // Only the search text loses the session prefix. The news check below still sees the full
        // query, so a prefix like "jornal" in the original still counts.
        val clean = stripSessionPrefix(query)
        val noveltyChannel = isNewsOrVariety(query)
        val candidates = api.searchMulti(token, clean).results.orEmpty()
            .filter { it.mediaType == "tv" || (!noveltyChannel && it.mediaType == "movie") }
            .sortedByDescending { it.popularity ?: 0.0 }
        // Backdrop and poster both come from the same result. The most popular one with a backdrop
        // wins, and if none has one, the most popular with a poster.
        val best = candidates.firstOrNull { !it.backdropPath.isNullOrBlank() }
            ?: candidates.firstOrNull { !it.posterPath.isNullOrBlank() }
        return TmdbArt(
            backdropUrl = best?.backdropPath?.let { imageUrl(it, BACKDROP_SIZE) },
            posterUrl = best?.posterPath?.let { imageUrl(it, POSTER_SIZE) },
        )
    }

    private suspend fun fetchDetails(
        tmdbId: Int?,
        title: String?,
        isTv: Boolean,
        year: Int?,
        token: String,
    ): TmdbDetails? {
        // Resolve o id: direto do provedor, ou via busca por título+ano.
        val resolvedId: Int
        val resolvedIsTv: Boolean
        if (tmdbId != null) {
            resolvedId = tmdbId
            resolvedIsTv = isTv
        } else {
            // Any null return here means no match. detailsFor caches it as empty like a failure.
            val q = cleanTitle(title) ?: return null
            val candidates = api.searchMulti(token, q).results.orEmpty()
                .filter { it.mediaType == "movie" || it.mediaType == "tv" }
            val best = pickBest(candidates, year) ?: return null
            resolvedId = best.id ?: return null
            resolvedIsTv = best.mediaType == "tv"
        }

        // The media type comes from the caller when an id is given, or from the chosen search
        // result otherwise.
        val detail = if (resolvedIsTv) api.tvDetails(resolvedId, token) else api.movieDetails(resolvedId, token)
        return toDetails(resolvedId, detail)
    }

    /** Escolhe o melhor resultado de uma busca, casando pelo ano de lançamento quando houver. */
    private fun pickBest(candidates: List<com.torverex.tmdb.TmdbResult>, year: Int?): com.torverex.tmdb.TmdbResult? {
        // With year = 2010, the most popular 2010 result wins. If there is none, the most popular
        // from 2009 or 2011. Only then is the most popular overall chosen, whatever its year.
        if (candidates.isEmpty()) return null
        if (year != null) {
            candidates.filter { it.releaseYear() == year }
                .maxByOrNull { it.popularity ?: 0.0 }
                ?.let { return it }
            // Ano adjacente (tolerância ±1) antes de desistir do filtro de ano.
            candidates.filter { yr -> yr.releaseYear()?.let { abs(it - year) <= 1 } == true }
                .maxByOrNull { it.popularity ?: 0.0 }
                ?.let { return it }
        }
        return candidates.maxByOrNull { it.popularity ?: 0.0 }
    }

    /**
     * Movies have releaseDate and shows firstAirDate, so "1999-03-31" gives 1999. A missing, short
     * or non-numeric prefix gives null, and such results never pass the year filters.
     */
    private fun com.torverex.tmdb.TmdbResult.releaseYear(): Int? =
        (releaseDate ?: firstAirDate)?.take(4)?.toIntOrNull()

    /** Monta o detalhe a partir da resposta do TMDB, escolhendo o logo pt-BR e o provedor BR. */
    private fun toDetails(tmdbId: Int, r: com.torverex.tmdb.TmdbDetailsResponse): TmdbDetails {
        // Logo language order is "pt", then "en", then the first logo of any language.
        val logo = r.images?.logos
            ?.let { list -> list.firstOrNull { it.lang == "pt" } ?: list.firstOrNull { it.lang == "en" } ?: list.firstOrNull() }
        // Only Brazilian providers are used. Subscription plans come before free ones, then
        // ad-supported, and the first of that combined list supplies both name and logo.
        val provider = r.watchProviders?.results?.get("BR")
        val plans = provider?.flatrate.orEmpty() + provider?.free.orEmpty() + provider?.ads.orEmpty()
        // Genres are capped at three and cast at five names. The takeIf turns an empty join into
        // null, so empty lists still count as missing in orNullIfEmpty.
        val genres = r.genres?.mapNotNull { it.name }?.filter { it.isNotBlank() }?.take(3)
            ?.joinToString(", ")?.takeIf { it.isNotBlank() }
        val cast = r.credits?.cast?.mapNotNull { it.name }?.filter { it.isNotBlank() }?.take(5)
            ?.joinToString(", ")?.takeIf { it.isNotBlank() }
        // Direção: primeiro membro do crew com job "Director".
        val director = r.credits?.crew?.firstOrNull { it.job == "Director" }?.name?.takeIf { it.isNotBlank() }
        val releaseDate = r.releaseDate ?: r.firstAirDate
        val safeYear = releaseDate?.take(4)?.toIntOrNull()
        // Duração: filme traz `runtime`; série, a lista `episodeRunTime`.
        val safeRuntime = r.runtime ?: r.episodeRunTime?.firstOrNull()
        return TmdbDetails(
            id = tmdbId,
            backdropUrl = r.backdropPath?.let { imageUrl(it, BACKDROP_SIZE) },
            posterUrl = r.posterPath?.let { imageUrl(it, POSTER_SIZE) },
            titleLogoUrl = logo?.filePath?.let { imageUrl(it, LOGO_SIZE) },
            rating = r.voteAverage?.takeIf { it > 0 },
            genre = genres,
            cast = cast,
            director = director,
            releaseYear = safeYear,
            runtimeMinutes = safeRuntime,
            watchProviderName = plans.firstOrNull()?.providerName,
            watchProviderLogoUrl = plans.firstOrNull()?.logoPath?.let { imageUrl(it, PROVIDER_SIZE) },
            popularity = r.popularity ?: 0.0,
            voteCount = r.voteCount ?: 0,
        )
    }

    /**
     * A cached empty art entry becomes null here, so callers never receive an art object with no
     * URLs.
     */
    private fun TmdbArt.orNullIfEmpty() = if (backdropUrl == null && posterUrl == null) null else this

    /**
     * Only backdrop, cast, rating, genre and logo are checked. A result that has just a poster,
     * director, year or provider is still treated as empty.
     */
    private fun TmdbDetails.orNullIfEmpty(): TmdbDetails? =
        if (backdropUrl == null && cast == null && rating == null && genre == null && titleLogoUrl == null) null else this

    /** Limpa o título do servidor para uma busca útil no TMDB. */
    private fun cleanTitle(title: String?): String? {
        // "Matrix (1999) [4K] - Dublado" becomes "Matrix (1999) [4K]" after the dash cut, then
        // loses the brackets and parentheses and ends as "Matrix".
        val raw = title?.trim().orEmpty()
        if (raw.isEmpty()) return null
        return raw
            .substringBefore(" - ")                 // mantém só o que vem antes de " - "
            .replace(Regex("\\[[^\\]]*\\]"), " ")   // remove "[...]"
            .replace(Regex("\\([^)]*\\)"), " ")     // remove "(...)"
            .replace(
                Regex("(?i)\\b(dublado|legendado|dualáudio|dual|dub|leg|4k|uhd|fhd|hd|l)\\b"),
                " ",
            )
            .replace(Regex("\\b(19|20)\\d{2}\\b"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
            .ifBlank { raw }
            .takeIf { it.isNotBlank() }
    }

    /**
     * A blank key counts as no key, so every public method stops before any request is made.
     */
    private fun getApiKey(): String? = SessionState.gatewayConfig?.tmdbApiKey?.takeIf { it.isNotBlank() }

    /**
     * These getters return maps that are not held by this instance. Every repository therefore
     * reads and writes the same entries, and nothing here ever removes them.
     */
    private val cache: ConcurrentHashMap<String, TmdbArt>
        get() = sharedArtCache

    private val detailsCache: ConcurrentHashMap<String, TmdbDetails>
        get() = sharedDetailsCache

    private val seasonCache: ConcurrentHashMap<String, Map<Int, TmdbEpisodeInfo>>
        get() = sharedSeasonCache

    /**
     * The parts are joined with no separator, so the result is only a valid URL when the path
     * starts with a slash, as TMDB file paths do.
     */
    private fun imageUrl(path: String, size: String) = "$IMAGE_BASE$size$path"

    // Remove um prefixo de sessão conhecido no formato "<sessão> - <título>".
    private fun stripSessionPrefix(query: String): String {
        // Only the first " - " splits the query, so "Sessão da Tarde - Esqueceram de Mim - Parte
        // 2" yields "Esqueceram de Mim - Parte 2".
        val parts = query.split(" - ", limit = 2)
        // The test is a lowercase startsWith, so "Sessão da Tarde Especial" also matches "sessão
        // da tarde". A query with no " - " is never stripped.
        if (parts.size == 2 && SESSION_PREFIXES.any { parts[0].trim().lowercase().startsWith(it) }) {
            return parts[1].trim()
        }
        return query
    }

    // Títulos de telejornal/variedade: a busca de arte fica restrita a resultados de TV.
    private fun isNewsOrVariety(query: String): Boolean {
        val q = query.lowercase()
        // This is a plain substring test, so short markers such as "tribuna" or "programa do" also
        // match inside longer titles.
        return NEWS_VARIETY_MARKERS.any { it in q }
    }

    companion object {
        private const val TAG = "TmdbRepository"
        private const val IMAGE_BASE = "https://image.tmdb.org/t/p/"
        /**
         * Size segments are used as-is in the image path, and each kind of image has its own
         * width.
         */
        private const val BACKDROP_SIZE = "w780"
        private const val LOGO_SIZE = "w500"
        private const val POSTER_SIZE = "w342"
        private const val PROVIDER_SIZE = "w92"
        private const val STILL_SIZE = "w300"

        /**
         * Most markers appear both with and without accents, since the matching compares
         * lowercased text only and does not strip accents.
         */
        private val NEWS_VARIETY_MARKERS = listOf(
            "jornal", "notíci", "notici", "telejornal", "plantão", "plantao",
            "bom dia", "cidade alerta", "balanço geral", "balanco geral", "fofocaliz",
            "encontro com", "mais você", "mais voce", "hoje em dia", "fantástico",
            "fantastico", "domingo espetacular", "brasil urgente", "primeiro impacto",
            "primeiro jornal", "sbt brasil", "fala brasil", "a tarde é sua", "a tarde e sua",
            "praça tv", "praca tv", "boletim", "the noite", "casos de família",
            "casos de familia", "redação sbt", "redacao sbt", "câmera record", "camera record",
            "ratinho", "esporte espetacular", "globo esporte", "seleção sportv", "tribuna",
            "sensacional", "cidade em ação", "cidade em acao", "operação mesquita",
            "operacao mesquita", "programa do", "domingo legal", "tv fama",
            "conexão repórter", "conexao reporter", "câmera aberta", "camera aberta",
        )

        /**
         * "cine " keeps its trailing space, so it only matches the word "cine" followed by more
         * text. The broader "sessão"/"sessao" entries also cover any session name not listed.
         */
        private val SESSION_PREFIXES = listOf(
            "vale a pena ver de novo", "sessão da tarde", "sessao da tarde", "tela quente",
            "temperatura máxima", "temperatura maxima", "supercine", "corujão", "corujao",
            "cinemaço", "cinemaco", "domingo maior", "sessão de sábado", "sessao de sabado",
            "cinema especial", "megapix", "cine ", "sessão", "sessao",
        )
    }
}
