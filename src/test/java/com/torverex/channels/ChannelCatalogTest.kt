/*
 * Exercises the live channel catalogue against the stub. After a saved login, LiveChannelResolver
 * fetches the catalogue, publishes it to CatalogHolder and stores it in ChannelCatalogStore keyed
 * by the channels URL. It answers from that disk copy once the server is gone. Further tests feed
 * the resolved catalogue to the trending and sports selectors and count the channels the home may
 * show. The last test binds EpgAdapter rows directly to check time ranges, day labels and the live
 * badge.
 */
package com.torverex.channels

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.account.SessionPrefs
import app.epg.EpgAdapter
import backend.StubRule
import com.torverex.R
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The live catalogue from the stub's channel list and guide, and what the home and player read from it. */
@RunWith(RobolectricTestRunner::class)
class ChannelCatalogTest {
    @get:Rule
    val server = StubRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * The login must be saved first: without it resolveCatalog returns null, as the first test
     * shows.
     */
    private fun loggedIn(): ChannelCatalog = runBlocking {
        SessionPrefs.saveLogin(context, "ana", "ana123", null)
        LiveChannelResolver().resolveCatalog(context)!!
    }

    @Test
    fun catalogueComesFromMemoryThenDiskThenServer() = runBlocking {
        // No login is saved yet, so nothing resolves.
        assertNull(LiveChannelResolver().resolveCatalog(context))

        val remote = loggedIn()
        assertEquals(10, remote.channels.size)
        // The fetched catalogue is published to CatalogHolder, and a second resolve hands back
        // that same object from memory.
        assertSame(remote, CatalogHolder.catalog)
        assertSame(remote, LiveChannelResolver().resolveCatalog(context))
        // The disk copy is keyed by the full channels.php URL of the server in use.
        assertNotNull(ChannelCatalogStore(context).read("${server.stub.url}/channels.php"))

        // With the server gone, the disk copy still answers for the logged-in session.
        server.stub.close()
        // Emptying the holder forces the next resolve onto the disk copy, which must equal the
        // remote catalogue without being the same object.
        CatalogHolder.catalog = null
        assertEquals(remote, LiveChannelResolver().resolveCatalog(context))
        // Another server's URL finds nothing, so a stored catalogue is tied to the server it came
        // from.
        assertNull(ChannelCatalogStore(context).read("http://outro/channels.php"))
    }

    @Test
    fun forcedRefreshReplacesTheHeldCatalogue() = runBlocking {
        val first = loggedIn()
        var notified: ChannelCatalog? = null
        val listener: (ChannelCatalog) -> Unit = { notified = it }
        // Listeners are process-wide, so this one is removed in finally to keep it from firing in
        // later tests.
        CatalogHolder.addListener(listener)
        try {
            // forceRefresh fetches again even though a catalogue is held. It replaces the holder's
            // value and passes the new object to listeners.
            val fresh = LiveChannelResolver().forceRefresh(context)
            assertNotSame(first, fresh)
            assertSame(fresh, CatalogHolder.catalog)
            assertSame(fresh, notified)
        } finally {
            CatalogHolder.removeListener(listener)
        }
    }

    @Test
    fun trendingPicksOneChannelPerBrandInBrandOrder() {
        val picks = TvEmAltaSelector.select(loggedIn())
        // Picks follow brand order with one channel per brand. cleanChannelName drops the quality
        // suffix, so Megapix FHD becomes Megapix.
        assertEquals(listOf("Telecine Premium FHD", "HBO Family HD", "Megapix FHD", "Cartoon Network HD"), picks.map { it.channel.displayName })
        assertEquals("Megapix", picks[2].cleanChannelName)
        assertEquals("Harry Potter e a Pedra Filosofal", picks[1].programName)
    }

    @Test
    fun sportsEventsComeFromTheGuideWithoutPrefixes() {
        val events = SportsEpgSelector.liveEvents(loggedIn())
        // Titles keep the match and competition, and teams are split around the x. A leading label
        // such as NBA: becomes the sport label, and the second event is flagged as a replay.
        assertEquals(listOf("Flamengo x Palmeiras - Brasileirão", "NBA: Lakers x Celtics"), events.map { it.title })
        assertEquals(listOf("Flamengo" to "Palmeiras", "Lakers" to "Celtics"), events.map { it.homeTeam to it.awayTeam })
        assertEquals(listOf("", "NBA"), events.map { it.sportLabel })
        assertEquals(listOf(false, true), events.map { it.isVt })
        // The adult channel stays out of what the home shows.
        assertEquals(9, loggedIn().visibleChannels.size)
    }

    @Test
    fun epgRowShowsTimesAndTheLiveBadge() {
        // A fixed evening start lets the second row's time be checked exactly: 21:30 plus 5 400
        // 000 ms, or 90 minutes, ends at 23:00.
        val evening = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 16, 21, 30, 0) }.timeInMillis
        val now = System.currentTimeMillis()
        val adapter = EpgAdapter()
        // The first program began ten minutes ago (600 000 ms) and ends in fifty (3 000 000 ms),
        // so it is live now. Only it has a day label.
        adapter.setRows(listOf(
            EpgRow(EpgProgram("a", "Jornal", now - 600_000, now + 3_000_000, null), "HOJE"),
            EpgRow(EpgProgram("b", " ", evening, evening + 5_400_000, null), null)
        ))
        // Each call inflates a fresh holder under a plain FrameLayout parent and binds it at the
        // given position.
        fun row(position: Int): View = adapter.onCreateViewHolder(FrameLayout(context), 0)
            .also { adapter.onBindViewHolder(it, position) }.itemView
        val live = row(0)
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.liveBadge).visibility)
        assertEquals("HOJE", live.findViewById<TextView>(R.id.textDay).text.toString())
        val later = row(1)
        assertEquals("21:30 - 23:00", later.findViewById<TextView>(R.id.textTime).text.toString())
        // A blank title is shown as a dash, and a row with no day label hides that view.
        assertEquals("—", later.findViewById<TextView>(R.id.textTitle).text.toString())
        assertEquals(View.GONE, later.findViewById<View>(R.id.liveBadge).visibility)
        assertEquals(View.GONE, later.findViewById<View>(R.id.textDay).visibility)
    }
}
