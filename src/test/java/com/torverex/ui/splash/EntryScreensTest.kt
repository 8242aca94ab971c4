/*
 * Walks the entry flow from SplashActivity through start choice, login and first load to home, on
 * a TV-sized landscape configuration and against the stub backend. Screens are chained by follow,
 * which waits for a screen's next started intent, checks its target class and usually builds that
 * activity from the intent, so each test moves through the same path the app navigates. Tests
 * change the device's ANDROID_ID and edit stub accounts through server.stub to reach cases such as
 * a spent trial, a device limit or a blocked device. Results are read from toasts, on-screen
 * message views, SessionPrefs and the stub's account records.
 */
package com.torverex.ui.splash

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.account.ExpiryDates
import app.account.GatewayAuthManager
import app.account.SessionPrefs
import app.account.SessionState
import backend.StubRule
import backend.waitUntil
import com.torverex.R
import com.torverex.ui.device.DeviceManagerActivity
import com.torverex.ui.firstload.FirstLoadActivity
import com.torverex.ui.home.HomeActivity
import com.torverex.ui.home.HomeHeroWarmer
import com.torverex.ui.login.LoginActivity
import com.torverex.ui.pairing.StartChoiceActivity
import com.torverex.ui.security.VirtualizationBlockedActivity
import com.torverex.vod.VodSyncManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The first screens, from the launcher on, on a 1920×1080 TV screen, against the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class EntryScreensTest {
    /**
     * The rule gives each test its own stub backend, whose config and accounts the tests edit
     * before acting.
     */
    @get:Rule
    val server = StubRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Waits until [from] opens a screen and checks that it is [target]; starts it unless it is where
     * the test ends (a screen left running would log in behind the next test).
     */
    private fun <T : Activity> follow(from: Activity, target: Class<T>, start: Boolean = true): T? {
        // Waits up to 40 s for the screen to record a started activity, then consumes that intent.
        waitUntil(40_000) { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // The check compares class names taken from the intent's explicit component; an intent
        // without a component fails on the !! here.
        assertEquals(target.name, intent.component!!.className)
        return if (start) Robolectric.buildActivity(target, intent).setup().get() else null
    }

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Selects the username tab before filling the fields, then submits; the caller reads the
     * result from the returned screen.
     */
    private fun login(user: String, password: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.tabUsername).performClick()
        screen.findViewById<TextView>(R.id.editUsername).text = user
        screen.findViewById<TextView>(R.id.editPassword).text = password
        screen.findViewById<Button>(R.id.buttonLogin).performClick()
        return screen
    }

    private fun LoginActivity.message() = findViewById<TextView>(R.id.messageText).text.toString()

    /**
     * Changing ANDROID_ID is how a test presents a device that the stub treats in a particular
     * way.
     */
    private fun setDeviceId(id: String) = Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, id)

    @Test
    fun firstStartGoesToStartChoiceAndConnectRunsTheTrialThroughFirstLoadToHome() {
        val splash = splash()
        // The player is taken before leaving the splash so that its state can be checked after
        // navigation.
        val clip = splash.findViewById<PlayerView>(R.id.playerView).player!!
        val choice = follow(splash, StartChoiceActivity::class.java)
        // The splash went on from the end of its opening clip, not from its error path.
        assertEquals(Player.STATE_ENDED, clip.playbackState)
        choice!!.findViewById<Button>(R.id.connectButton).performClick()
        val firstLoad = follow(choice, FirstLoadActivity::class.java)
        // Connecting creates a trial login whose username starts with teste-; the username itself
        // is the failure message.
        assertTrue(SessionPrefs.getUsername(context), SessionPrefs.getUsername(context)!!.startsWith("teste-"))
        // The home preparation ends the wait well before its 12 s cap, with "Em alta na TV" ready.
        val opened = SystemClock.uptimeMillis()
        follow(firstLoad!!, HomeActivity::class.java, start = false)
        assertTrue(SystemClock.uptimeMillis() - opened < 12_000)
        assertFalse(HomeHeroWarmer.tvAltaItems.isNullOrEmpty())
        // The test ends only once the full VOD sync started along the way has completed.
        waitUntil { VodSyncManager.hasCompletedFullSync(context) }
    }

    @Test
    fun aSpentTrialOnThisDeviceIsRefusedWithTheServersMessage() {
        // The stub refuses the trial for this device id; the toast carries the server's text as it
        // was sent, and no login is saved.
        setDeviceId("trial-vencido")
        val choice = Robolectric.buildActivity(StartChoiceActivity::class.java).setup().get()
        choice.findViewById<Button>(R.id.connectButton).performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("o teste grátis deste aparelho já foi usado (N2)", ShadowToast.getTextOfLatestToast())
        assertFalse(SessionPrefs.isLoggedIn(context))
    }

    @Test
    fun loginChecksTheFieldsAndThePasswordThenGoesOn() {
        val screen = login("ana", "")
        // An empty password fails with the missing-credentials message.
        assertEquals(context.getString(R.string.error_missing_credentials), screen.message())
        screen.findViewById<TextView>(R.id.editPassword).text = "errada"
        screen.findViewById<Button>(R.id.buttonLogin).performClick()
        // The wait skips the earlier missing-credentials message, so it ends only on the server's
        // answer to the wrong password.
        waitUntil { screen.message().isNotEmpty() && screen.message() != context.getString(R.string.error_missing_credentials) }
        assertEquals(context.getString(R.string.error_channels_parse), screen.message())

        // The form has room beside the on-screen keyboard: its fields take focus and get the keys.
        val user = screen.findViewById<EditText>(R.id.editUsername)
        val password = screen.findViewById<EditText>(R.id.editPassword)
        user.text.clear()
        password.text.clear()
        val keyboard = screen.findViewById<LinearLayout>(R.id.keyboard)
        // Collects every key button from the keyboard's rows into a map keyed by label, so typing
        // a character with no key throws in getValue.
        val keys = (0 until keyboard.childCount).map { keyboard.getChildAt(it) as LinearLayout }
            .flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) as Button } }
            .associateBy { it.text.toString() }
        fun type(text: String) = text.forEach { keys.getValue(it.toString()).performClick() }
        // A positive width after setup shows that the login button was laid out beside the
        // keyboard.
        assertTrue(screen.findViewById<Button>(R.id.buttonLogin).width > 0)
        // Keys type into whichever field has focus, so focus moves to the password field before
        // its text is typed.
        assertTrue(user.requestFocus())
        type("ana")
        assertTrue(password.requestFocus())
        type("ana123")
        assertEquals("ana", user.text.toString())
        assertEquals("ana123", password.text.toString())
        screen.findViewById<Button>(R.id.buttonLogin).performClick()
        // A successful login goes on to first load and leaves the username saved.
        follow(screen, FirstLoadActivity::class.java, start = false)
        assertEquals("ana", SessionPrefs.getUsername(context))
    }

    @Test
    fun aRechargeCodeExtendsTheSavedAccountAndShowsTheNewEndDate() {
        // Only a saved login exists, with no session, so the recharge code is applied to the saved
        // account.
        SessionPrefs.saveLogin(context, "caio", "senha-antiga")
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.editCode).text = "RC30-1111"
        screen.findViewById<Button>(R.id.buttonSubmitCode).performClick()
        waitUntil { screen.message().isNotEmpty() }
        // The new end time is read back from the stub's account and must lie more than 29 days
        // ahead.
        val end = server.stub.accounts["caio"]!!.endTime
        assertTrue(end.isAfter(Instant.now().plus(29, ChronoUnit.DAYS)))
        // The stub's Instant is formatted as a UTC ISO string with milliseconds, which is then
        // passed through ExpiryDates.formatDateTime to build the expected message.
        val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(end)
        assertEquals(context.getString(R.string.recharge_updated_account, ExpiryDates.formatDateTime(iso)), screen.message())
    }

    @Test
    fun savedLoginGoesStraightHomeAndAnExpiredOneToLoginWithItsReason() = runBlocking {
        SessionPrefs.saveLogin(context, "ana", "ana123")
        // Authenticating and syncing up front means the splash finds a completed sync for this
        // account.
        val service = GatewayAuthManager().authenticate("ana", "ana123").getOrThrow().service!!
        VodSyncManager.await(context, service.vodUrl!!, service.token!!, null, "1").getOrThrow()
        // Clearing the in-memory session makes the splash start from the saved login alone.
        SessionState.INSTANCE.clear()
        follow(splash(), HomeActivity::class.java, start = false)

        // With this saved account the splash goes to login, whose support text starts with the
        // account name and includes the reason code.
        SessionPrefs.saveLogin(context, "caio", "caio123")
        SessionState.INSTANCE.clear()
        val screen = follow(splash(), LoginActivity::class.java)!!
        assertTrue(screen.findViewById<TextView>(R.id.textSupportInfo).text.startsWith("Conta caio"))
        assertTrue(screen.findViewById<TextView>(R.id.textSupportInfo).text.contains("Motivo A3"))
    }

    @Test
    fun deviceLimitOpensTheManagerAndUnbindingOneGoesOn() {
        setDeviceId("tv-nova")
        // Setting last_seen on the first device gives its button a time to show.
        server.stub.accounts["duda"]!!.devices[0].addProperty("last_seen", "2026-10-01T10:00:00.000Z")
        val manager = follow(login("duda", "duda123"), DeviceManagerActivity::class.java)!!
        // The device list is the third child of the root layout, and each of its children is one
        // device button.
        val list = (manager.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout).getChildAt(2) as LinearLayout
        val buttons = (0 until list.childCount).map { list.getChildAt(it) as Button }
        assertEquals(listOf("TV da sala", "TV do quarto"), buttons.map { it.text.toString().substringBefore(" ·") })
        // The label joins the device name and its last_seen time formatted as date and hour; the
        // stored 10:00 UTC shows as 07h00.
        assertEquals("TV da sala · 01/10/2026 às 07h00", buttons[0].text.toString())
        // Unbinding the first device lets login go on, and this device then takes its place in the
        // stub's list.
        buttons[0].performClick()
        follow(manager, FirstLoadActivity::class.java, start = false)
        assertEquals(listOf("quarto-duda", "tv-nova"), server.stub.accounts["duda"]!!.devices.map { it["did"].asString })
    }

    @Test
    fun aBlockedDeviceClearsTheSessionAndShowsTheBlock() {
        setDeviceId("tv-bloqueada")
        // Logging in from the blocked device id shows the block toast, clears the saved login and
        // puts the reason code in the support text.
        val screen = login("edu", "edu123")
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(context.getString(R.string.device_admin_blocked), ShadowToast.getTextOfLatestToast())
        assertFalse(SessionPrefs.isLoggedIn(context))
        assertTrue(screen.findViewById<TextView>(R.id.textSupportInfo).text.contains("Motivo D2"))
    }

    @Test
    fun aVirtualizedEnvironmentIsBlockedWhenTheServiceSaysSo() {
        // Under Robolectric the data folder is not Android's, which the detector reads as virtualized.
        server.stub.config.addProperty("block_virtualized", "1")
        // With a saved login and block_virtualized set, the splash opens the block screen rather
        // than home.
        SessionPrefs.saveLogin(context, "ana", "ana123")
        follow(splash(), VirtualizationBlockedActivity::class.java, start = false)
    }
}
