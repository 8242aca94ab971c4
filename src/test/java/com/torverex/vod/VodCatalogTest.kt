/*
 * Exercises VodRepository and VodSyncManager directly against the stub's VOD data, with no screen
 * involved. Each test authenticates for a service URL and token, then syncs either by fetch
 * through VodRepository or by installing the prebuilt database through VodSyncManager, and reads
 * the result back through the repository's queries. Together the tests fix the staleness rule, how
 * playback progress survives a database install, which categories browsing and the HOT area see,
 * how seasons are grouped, and how continue watching is ordered and pruned.
 */
package com.torverex.vod

import android.content.Context
import app.account.GatewayAuthManager
import app.account.SessionState
import backend.StubRule
import com.torverex.network.AuthService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The VOD catalogue synced from the stub, and what the screens read from it. */
@RunWith(RobolectricTestRunner::class)
class VodCatalogTest {
    @get:Rule
    val server = StubRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A new VodRepository is built on each access; what the tests check lives in the database, not
     * in the instance.
     */
    private val repository get() = VodRepository(context)

    private fun service(): AuthService = runBlocking {
        GatewayAuthManager().authenticate("ana", "ana123", forceLogin = true).getOrThrow().service!!
    }

    /**
     * Authenticates and runs a forced sync that must succeed, giving each test a filled database.
     */
    private fun synced() = runBlocking { service().let { repository.forceSync(it.vodUrl!!, it.token!!).getOrThrow() } }

    @Test
    fun syncFillsTheDatabaseAndIsSkippedWithinADay() = runBlocking {
        val service = service()
        // A repository that has never synced is stale, so ensureSynced fetches and stores all 11
        // stub items.
        assertTrue(repository.isStale())
        assertTrue(repository.ensureSynced(service.vodUrl!!, service.token!!).isSuccess)
        assertEquals(11, VodDatabase.getInstance(context).vodDao().count())
        // With the stub closed, ensureSynced still succeeds even with a wrong token because the
        // last sync is recent, while forceSync fetches anyway and fails.
        server.stub.close()
        assertTrue(repository.ensureSynced(service.vodUrl!!, "token-velho").isSuccess)
        assertFalse(repository.forceSync(service.vodUrl!!, service.token!!).isSuccess)
    }

    @Test
    fun prebuiltDatabaseInstallsAndKeepsPlaybackProgress() = runBlocking {
        val service = service()
        synced()
        // Progress written before the install must still be there after it.
        repository.saveProgress(101, 1001, 60_000, 100_000)
        // A fetch sync through the repository does not count as a completed full sync.
        assertFalse(VodSyncManager.hasCompletedFullSync(context))

        val dbUrl = SessionState.gatewayConfig.vodDbUrl!!
        // Installing the prebuilt database from the gateway's vodDbUrl under version 1 marks the
        // full sync as completed.
        assertTrue(VodSyncManager.await(context, service.vodUrl!!, service.token!!, dbUrl, "1").isSuccess)
        assertTrue(VodSyncManager.hasCompletedFullSync(context))
        // A refresh is forced only when the given version differs from the installed one, here 2
        // against 1.
        assertFalse(VodSyncManager.shouldForceVodRefresh(context, "1"))
        assertTrue(VodSyncManager.shouldForceVodRefresh(context, "2"))
        assertFalse(repository.isStale())
        // The 60 s resume point saved earlier survives the install, and item 101 is then read from
        // the installed data.
        assertEquals(60_000L, repository.getResumePoint(101)?.positionMs)
        assertEquals("Duna: Parte Dois (2024)", repository.item(101)?.name)
    }

    @Test
    fun browsingLeavesAdultTitlesOutAndTheHotAreaHasThem() = runBlocking {
        synced()
        assertEquals(listOf("LANÇAMENTOS", "AÇÃO", "LEGENDADOS"), repository.subgenres("FILMES").map { it.subgenre })
        // Items are ordered 101, 103, 102, 104, which is not their numeric order.
        assertEquals(listOf(101, 103, 102, 104), repository.itemsByCategory("FILMES").map { it.chid })
        // Newest first; the dubbed Oppenheimer wins over the subtitled one.
        assertEquals(listOf(101, 103, 104), repository.novidades("FILMES", 3).map { it.chid })
        assertTrue(repository.hasAdultContent())
        // The HOT area lists the adult movie categories that the browse queries above leave out.
        assertEquals(listOf("ADULTOS", "HOT"), repository.hotVodCategories(wantSeries = false).map { it.label })
    }

    @Test
    fun seasonsComeFromTheEpisodeTags() = runBlocking {
        synced()
        val seasons = repository.seasons(201)
        // Seasons are grouped by the episode tags and numbered 1 and 2 in order.
        assertEquals(listOf(1, 2), seasons.map { it.number })
        assertEquals(listOf("Efeito Berlim", "Sorte Amarga"), seasons[0].episodes.map { it.name })
        assertEquals(listOf(1, 2), seasons[1].episodes.map { it.episode })
    }

    @Test
    fun continueWatchingKeepsTheNewestPerTitleAndDropsFinishedOnes() = runBlocking {
        synced()
        // Takes the first two episodes of season 1 by destructuring.
        val (first, second) = repository.seasons(201)[0].episodes
        repository.saveProgress(201, first.sourceId, 120_000, 2_400_000)
        // The short sleeps give each save a distinct timestamp, so newest-first ordering is
        // settled.
        Thread.sleep(5)
        repository.saveProgress(101, 1001, 30_000, 100_000)
        Thread.sleep(5)
        repository.saveProgress(201, second.sourceId, 90_000, 2_400_000)
        // Item 104, saved at 5 s of 100 s, does not appear in the result below.
        repository.saveProgress(104, 1004, 5_000, 100_000)
        // Title 201 appears once, with its newest episode, ahead of 101.
        assertEquals(listOf(201 to second.sourceId, 101 to 1001), repository.continueWatching().map { it.item.chid to it.source.id })

        // 96 s of 100 s counts as finished, which drops 101 from the list.
        repository.saveProgress(101, 1001, 96_000, 100_000)
        assertEquals(listOf(201), repository.continueWatching().map { it.item.chid })
        // Clearing all progress empties continue watching.
        repository.clearAllProgress()
        assertTrue(repository.continueWatching().isEmpty())
    }
}
