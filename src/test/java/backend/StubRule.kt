package backend

import app.account.HostPool
import app.account.SessionState
import com.torverex.channels.CatalogHolder
import com.torverex.tmdb.tmdbGate
import com.torverex.ui.home.HomeHeroWarmer
import com.torverex.vod.VodDatabase
import app.relay.RelayTunnel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Starts the stub backend for one test and points the app at it through the server setting; the
 * process-wide session, host, catalogue, home rows and VOD database state starts empty.
 */
class StubRule : ExternalResource() {
    lateinit var stub: StubBackend

    override fun before() {
        stub = StubBackend.start()
        System.setProperty("torverex.server", stub.url)
        SessionState.INSTANCE.clear()
        CatalogHolder.catalog = null
        // A lookup that a finished test's screen started on its main thread never resumes, and
        // would keep the process-wide TMDB gate.
        if (tmdbGate.isLocked) tmdbGate.unlock()
        HomeHeroWarmer.tvAltaItems = null
        HomeHeroWarmer.movieItems = null
        HomeHeroWarmer.seriesItems = null
        HomeHeroWarmer.kidsItems = null
        HomeHeroWarmer::class.java.getDeclaredField("warmJob").apply { isAccessible = true }.let { field ->
            (field.get(null) as Job?)?.cancel()
            field.set(null, null)
        }
        // The ready signal of "Em alta na TV" is a final field: a first start gets one not yet completed.
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val ready = HomeHeroWarmer::class.java.getDeclaredField("tvAltaReady")
        unsafe.putObject(unsafe.staticFieldBase(ready), unsafe.staticFieldOffset(ready), CompletableDeferred<Unit>())
        for (name in listOf("warmStarted", "vodWarmed", "ready", "moviesFromPanel", "seriesFromPanel", "kidsFromPanel", "lastVersion", "lastFetchTime")) {
            HomeHeroWarmer::class.java.getDeclaredField(name).apply { isAccessible = true }.let { field ->
                field.set(null, if (field.type == Long::class.javaPrimitiveType) 0L else false)
            }
        }
    }

    override fun after() {
        runBlocking { RelayTunnel.stopTunnel() }
        System.clearProperty("torverex.server")
        stub.close()
        HostPool.INSTANCE.allHosts().forEach { HostPool.INSTANCE.clearDown(it) }
        VodDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
            (field.get(null) as VodDatabase?)?.close()
            field.set(null, null)
        }
    }
}
