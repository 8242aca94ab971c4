/*
 * Opens HomeActivity under Robolectric after a real login and a forced VOD sync against the stub,
 * then checks the rows it builds. HomeHeroWarmer fills its static row lists in the background and
 * saves a snapshot through HeroCacheStore. The tests poll with waitUntil until rows or snapshot
 * settle before asserting. Clicks on a row's first card are checked through the intent Robolectric
 * records, reading the channel, VOD or source extra passed to PlayerActivity.
 */
package com.torverex.ui.home

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.GatewayAuthManager
import app.account.SessionPrefs
import backend.StubRule
import backend.waitUntil
import com.torverex.R
import com.torverex.tmdb.TmdbRepository
import com.torverex.ui.player.PlayerActivity
import com.torverex.vod.VodRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home screen after login, on the stub's channels, catalogue, TMDB data and games. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule
    val server = StubRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun loginAndSync() = runBlocking {
        SessionPrefs.saveLogin(context, "ana", "ana123", null)
        val service = GatewayAuthManager().authenticate("ana", "ana123", forceLogin = true).getOrThrow().service!!
        VodRepository(context).forceSync(service.vodUrl!!, service.token!!).getOrThrow()
        Unit
    }


    private fun HomeActivity.row(id: Int): RecyclerView = findViewById<RecyclerView>(id)!!

    private fun HomeActivity.firstCard(id: Int): View {
        // RecyclerView lays out on later looper passes, so the holder at position 0 may not exist
        // yet.
        waitUntil { row(id).findViewHolderForAdapterPosition(0) != null }
        return row(id).findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun openHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    @Test
    fun heroRowsComeFromTheStubAndTheSnapshotRestoresThem() = runBlocking {
        val home = openHome()
        // Wait until the warm-up has saved its snapshot of the final rows.
        fun tvRow() = HomeHeroWarmer.tvAltaItems?.map { it.programName to it.artUrl }
        // The wait lasts until kids has items and the saved TV row matches the live one, so an
        // earlier snapshot is not mistaken for the final one.
        waitUntil { (HomeHeroWarmer.kidsItems?.size ?: 0) > 0 && HeroCacheStore.load(context)?.tvAlta?.map { it.programName to it.artUrl } == tvRow() }
        assertEquals(listOf("Telecine Premium", "HBO Family", "Megapix", "Cartoon Network"), HomeHeroWarmer.tvAltaItems!!.map { it.channelName })
        assertEquals(4, home.row(R.id.tvRow).adapter!!.itemCount)
        // The panel's movies row wins over the local one; series and kids are built from the catalogue.
        assertEquals(listOf("Duna: Parte Dois", "Oppenheimer"), HomeHeroWarmer.movieItems!!.map { it.title })
        assertEquals(listOf("La Casa de Papel"), HomeHeroWarmer.seriesItems!!.map { it.title })
        assertEquals(listOf("Patrulha Canina: O Filme", "Naruto Shippuden", "Toy Story 4"), HomeHeroWarmer.kidsItems!!.map { it.title })
        val series = HomeHeroWarmer.seriesItems
        val tv = tvRow()

        // The next start, with the server gone, restores the rows from the snapshot.
        server.stub.close()
        // With the in-memory rows cleared and the stub closed, the snapshot is the only source
        // startupLoader has, so equal rows show it was restored.
        HomeHeroWarmer.clearTvAltaItems()
        HomeHeroWarmer.clearLocalVodItems()
        HomeHeroWarmer.startupLoader(context, TmdbRepository())
        assertEquals(tv, tvRow())
        assertEquals(series, HomeHeroWarmer.seriesItems)
    }

    @Test
    fun sportsRowStartsWithTheGuidesLiveEventsThenHidesOverriddenGamesAndFillsWithTomorrows() = runBlocking {
        val home = openHome()
        // Four cards are expected: the guide's live match and replay, one game still to come
        // today, and one tomorrow.
        waitUntil { home.row(R.id.sportsRow).adapter!!.itemCount == 4 }
        val cards = HeroCacheStore.loadSports(context)
        // The guide's live match and replay come first; the feed's game of the live match shows no second time.
        assertEquals(listOf("Flamengo x Palmeiras", "Lakers x Celtics", "Corinthians x Santos", "Grêmio x Internacional"), cards.map { it.title })
        assertEquals(listOf("AO VIVO", "VT", "16:00", "AMANHÃ 19:00"), cards.map { it.meta })
        assertEquals(listOf("SporTV HD", "ESPN FHD"), cards.take(2).map { it.channel?.displayName })
        assertEquals("NBA", cards[1].subtitle)
        home.firstCard(R.id.sportsRow).performClick()
        // The live match's card opens the player on channel 6, SporTV HD in the stub's list.
        assertEquals(6, shadowOf(home).nextStartedActivity.getIntExtra(PlayerActivity.EXTRA_CHANNEL, -1))
    }

    @Test
    fun continueWatchingResumesAndItsBadgeRemovesIt() = runBlocking {
        // Having watched 60 s of 600 s puts title 101, source 1001, in the continue-watching row.
        VodRepository(context).saveProgress(101, 1001, 60_000, 600_000)
        val home = openHome()
        home.firstCard(R.id.continueRow).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(101, intent.getIntExtra(PlayerActivity.EXTRA_VOD, -1))
        assertEquals(1001, intent.getIntExtra(PlayerActivity.EXTRA_SOURCE, -1))

        // The remove badge drops the entry, and with the list empty the whole row is hidden.
        home.firstCard(R.id.continueRow).findViewById<View>(R.id.badgeRemove).performClick()
        waitUntil { home.row(R.id.continueRow).visibility == View.GONE }
        assertTrue(VodRepository(context).continueWatching().isEmpty())
    }

    @Test
    fun channelCardOpensThePlayerOnThatChannel() {
        val home = openHome()
        waitUntil { home.row(R.id.tvRow).adapter!!.itemCount > 0 }
        home.firstCard(R.id.tvRow).performClick()
        // The first TV card is the first trending pick, Telecine Premium, which opens the player
        // on channel 2.
        assertEquals(2, shadowOf(home).nextStartedActivity.getIntExtra(PlayerActivity.EXTRA_CHANNEL, -1))
    }
}
