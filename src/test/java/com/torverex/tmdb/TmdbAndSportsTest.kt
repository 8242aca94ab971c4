/*
 * Checks TmdbRepository and SportsRepository against the stub. The TMDB tests first fetch the
 * config through GatewayAuthManager, whose key the stub expects. Details are then matched from
 * catalogue-style titles, cached, and returned again after the server closes. Episode and art
 * lookups come back as full image URLs at set widths. The sports test reads today's and tomorrow's
 * games with their per-game overrides, plus the channel name rules of GameChannelMatch.
 */
package com.torverex.tmdb

import app.account.GatewayAuthManager
import backend.StubRule
import com.torverex.sports.GameChannelMatch
import com.torverex.sports.SportsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** TMDB details and art, and the day's games, from the stub with the key of its config. */
@RunWith(RobolectricTestRunner::class)
class TmdbAndSportsTest {
    @get:Rule
    val server = StubRule()

    private fun configured() = runBlocking { GatewayAuthManager().fetchConfigResult().getOrThrow() }

    @Test
    fun detailsOfACatalogueTitleAreReadAndCached() = runBlocking {
        configured()
        val repository = TmdbRepository()
        // The year in brackets and the dubbing suffix do not stop this catalogue title from
        // matching the film with id 693134.
        val details = repository.detailsFor(null, "Duna: Parte Dois (2024) - Dublado", isTv = false, year = 2024)!!
        assertEquals(693134, details.id)
        assertEquals("https://image.tmdb.org/t/p/w780/693134-backdrop.jpg", details.backdropUrl)
        assertEquals(8.2, details.rating!!, 0.001)
        assertEquals("Ficção científica, Aventura", details.genre)
        assertEquals(2024, details.releaseYear)
        assertEquals("Max", details.watchProviderName)
        // A search picks the release year over popularity.
        assertEquals(438631, repository.detailsFor(null, "Duna", isTv = false, year = 2021)?.id)
        assertNull(repository.detailsFor(null, "Um Filme Que Não Existe", isTv = false))

        server.stub.close()
        // A new repository with the stub closed still answers for the same film under its shorter
        // title, so the cache outlives the instance. A show never looked up gives null.
        assertEquals(details, TmdbRepository().detailsFor(null, "Duna: Parte Dois", isTv = false, year = 2024))
        assertNull(TmdbRepository().detailsFor(null, "A Casa do Dragão", isTv = true))
    }

    @Test
    fun episodesAndLiveArt() = runBlocking {
        configured()
        val repository = TmdbRepository()
        val season = repository.episodesFor(71446, 2)
        // episodesFor returns a map from episode number to info, here holding episodes 1 and 2 of
        // season 2.
        assertEquals(listOf(1, 2), season.keys.sorted())
        assertEquals(TmdbEpisodeInfo("Nós Fizemos", "O plano chega ao fim.", "https://image.tmdb.org/t/p/w300/71446-s2e1.jpg"), season[1])
        // A program title with a prefix before the dash still finds the film's poster, at width
        // w342.
        assertEquals("https://image.tmdb.org/t/p/w342/301528-poster.jpg", repository.artFor("Sessão da Tarde - Toy Story 4")?.posterUrl)
        // News titles only take TV art, and there is none for this one.
        assertNull(repository.artFor("Jornal da Toy Story 4"))
    }

    @Test
    fun todaysGamesComeWithTheOverrides() = runBlocking {
        val today = SportsRepository().todayGames()
        assertEquals(listOf("g1", "g2", "g3", "g4"), today.games.map { it.id })
        // Overrides are keyed by game id. g3 is marked hidden yet still listed, so the caller
        // decides whether to drop it.
        assertEquals(true, today.overrides["g3"]?.hide)
        assertEquals(listOf("g5"), SportsRepository().tomorrowGames().games.map { it.id })
        assertTrue(GameChannelMatch.isStreamingOnly("Disney+"))
        assertFalse(GameChannelMatch.isStreamingOnly("SporTV"))
        assertTrue(GameChannelMatch.isHiddenFromHomeChannelName("Premiere FC HD"))
    }
}
