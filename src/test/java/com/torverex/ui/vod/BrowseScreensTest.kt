/*
 * Opens the movies, series and HOT browse screens over a VOD catalogue that is synced from the
 * stub before each test. The @Before step authenticates and runs a forced VodRepository sync, so
 * every screen reads the same database and the tests only wait for its asynchronous load. Checks
 * go through each activity's exposed subgenres, posters adapter and rows, and through the intent
 * that a clicked poster starts.
 */
package com.torverex.ui.vod

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.GatewayAuthManager
import backend.StubRule
import backend.waitUntil
import com.torverex.R
import com.torverex.channels.HotPreferences
import com.torverex.ui.hot.HotActivity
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

/** The movies, series and HOT screens over the stub's catalogue. */
@RunWith(RobolectricTestRunner::class)
class BrowseScreensTest {
    @get:Rule
    val server = StubRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test; the trailing Unit makes runBlocking return Unit, so JUnit sees a
     * void method.
     */
    @Before
    fun sync() = runBlocking {
        val service = GatewayAuthManager().authenticate("ana", "ana123", forceLogin = true).getOrThrow().service!!
        VodRepository(context).forceSync(service.vodUrl!!, service.token!!).getOrThrow()
        Unit
    }


    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    @Test
    fun moviesListSubgenresAndPostersWithoutAdultTitlesAndAPosterPlays() {
        val movies = open(MoviesActivity::class.java)
        // Posters load asynchronously after setup, so the checks wait for the adapter to fill.
        waitUntil { movies.posters.itemCount > 0 }
        assertEquals(listOf("LANÇAMENTOS", "AÇÃO", "LEGENDADOS"), movies.subgenres.map { it.subgenre })
        assertEquals(2, movies.posters.itemCount)
        val grid = movies.findViewById<RecyclerView>(R.id.posterGrid)
        // The holder at position 0 exists only after the grid has laid it out, so the click waits
        // for it.
        waitUntil { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first poster starts the player with chid 101 as the VOD extra; -1 would mean that
        // the extra was missing.
        assertEquals(101, shadowOf(movies).nextStartedActivity.getIntExtra(PlayerActivity.EXTRA_VOD, -1))
    }

    @Test
    fun seriesScreenListsTheSeriesWithoutTheEroticSubgenre() {
        val series = open(SeriesActivity::class.java)
        waitUntil { series.posters.itemCount > 0 }
        assertEquals("SÉRIES", series.findViewById<TextView>(R.id.screenTitle).text.toString())
        assertEquals(listOf("SUSPENSE"), series.subgenres.map { it.subgenre })
        assertEquals(1, series.posters.itemCount)
    }

    @Test
    fun hotScreenOpensOnlyWhileHotIsOnAndListsTheAdultCategories() {
        // With HOT off, the screen finishes itself as soon as it is set up.
        assertTrue(open(HotActivity::class.java).isFinishing)
        HotPreferences.setEnabled(context, true)
        val hot = open(HotActivity::class.java)
        // Seven children are awaited; only the TextViews among them are headings, which gives the
        // four titles checked below.
        waitUntil { hot.rows.childCount == 7 }
        val titles = (0 until hot.rows.childCount).mapNotNull { (hot.rows.getChildAt(it) as? TextView)?.text?.toString() }
        assertEquals(listOf("HOT", "Filmes · ADULTOS", "Filmes · HOT", "Séries · ERÓTICOS"), titles)
    }
}
