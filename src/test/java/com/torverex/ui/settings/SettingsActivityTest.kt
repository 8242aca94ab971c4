/*
 * Drives the settings screen end to end under Robolectric against the stub backend that StubRule
 * serves. Each test logs in through SessionPrefs and GatewayAuthManager, then reaches
 * SettingsActivity the way a user does, by clicking home's settings button and replaying the
 * intent it started. Dialogs are reached through ShadowDialog's latest dialog. Outcomes are read
 * from the latest toast text and from the preference holders such as ParentalPinPreferences and
 * HotPreferences. Asynchronous work is awaited with waitUntil or by idling the main looper, so
 * each assertion runs only after the row's action has settled.
 */
package com.torverex.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.account.GatewayAuthManager
import app.account.SessionPrefs
import app.relay.RelayEnroller
import app.relay.RelayTunnel
import backend.StubRule
import backend.waitUntil
import com.google.gson.JsonParser
import com.torverex.R
import com.torverex.channels.CatalogHolder
import com.torverex.channels.HotPreferences
import com.torverex.channels.ParentalPinPreferences
import com.torverex.ui.home.HomeActivity
import com.torverex.ui.player.PlayerActivity
import com.torverex.vod.VodRepository
import com.torverex.vod.VodSyncManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings rows, opened from home, against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * The rule gives each test its own stub backend; tests edit server.stub (channels, config) to
     * change what the app fetches next.
     */
    @get:Rule
    val server = StubRule()
    /**
     * The getter reads the Robolectric application on every access, so it always resolves inside
     * the current test's environment.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Saves the credentials before authenticating with forceLogin; getOrThrow makes a failed login
     * fail the test here, and the returned auth result supplies the service that the HOT test
     * reads.
     */
    private fun login(user: String, password: String) = runBlocking {
        SessionPrefs.saveLogin(context, user, password)
        GatewayAuthManager().authenticate(user, password, forceLogin = true).getOrThrow()
    }

    /** Home's settings entry opens the screen. */
    private fun openSettings(): SettingsActivity {
        // Home is fully set up so that its settings button is wired; the click only records the
        // start intent in the shadow, it does not launch anything.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<Button>(R.id.openSettings).performClick()
        val intent = shadowOf(home).nextStartedActivity
        // The recorded intent is replayed so that SettingsActivity receives whatever extras home
        // put on it.
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    /**
     * Only the latest toast is compared, so an earlier matching toast no longer counts once
     * another toast has been shown.
     */
    private fun toast(id: Int): Boolean = ShadowToast.getTextOfLatestToast() == context.getString(id)

    /**
     * Fills the PIN guard, which must be the latest dialog, confirms it, then idles the main
     * looper so the work posted by the positive button runs before the caller asserts.
     */
    private fun enterCurrentPin(pin: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.pinGuardInput)!!.setText(pin)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun settingAPinAsksTheCurrentOneAndChecksLengthAndMatch() {
        login("ana", "ana123")
        val settings = openSettings()
        settings.findViewById<View>(R.id.pinRow).performClick()
        // Before any PIN is saved the guard accepts 0000, and the new-PIN dialog then becomes the
        // latest dialog.
        enterCurrentPin("0000")
        val dialog = ShadowDialog.getLatestDialog()
        val pin = dialog.findViewById<EditText>(R.id.editNewPin)
        val confirm = dialog.findViewById<EditText>(R.id.editNewPinConfirm)
        val error = dialog.findViewById<TextView>(R.id.errorText)
        // Each call overwrites both fields and presses confirm on the same dialog, so a failed
        // attempt leaves the dialog open for the next one.
        fun save(a: String, b: String) { pin.setText(a); confirm.setText(b); dialog.findViewById<Button>(R.id.confirmButton).performClick() }
        // Three digits are rejected by the length check before the two entries are compared.
        save("123", "123")
        assertEquals(context.getString(R.string.pin_length_error), error.text.toString())
        // The right length with a different confirmation gives the mismatch error instead.
        save("1234", "1243")
        assertEquals(context.getString(R.string.pin_mismatch_error), error.text.toString())
        // Two equal four-digit entries pass both checks, show the saved toast and store the PIN.
        save("1234", "1234")
        assertTrue(toast(R.string.pin_saved))
        assertEquals("1234", ParentalPinPreferences.getPin(context))

        // The old PIN no longer opens the dialog.
        settings.findViewById<View>(R.id.pinRow).performClick()
        // With 1234 stored, the guard now refuses 0000 and shows the wrong-PIN toast.
        enterCurrentPin("0000")
        assertTrue(toast(R.string.pin_guard_wrong))
    }

    @Test
    fun hotNeedsThePinToTurnOnAndNoneToTurnOff() = runBlocking {
        // The service's VOD URL and token feed a full VodSyncManager sync, which the HOT row
        // depends on before it shows.
        val service = login("ana", "ana123").service!!
        VodSyncManager.await(context, service.vodUrl!!, service.token!!, null, "1").getOrThrow()
        val settings = openSettings()
        val status = settings.findViewById<TextView>(R.id.hotStatus)
        // The HOT row becomes visible only after the screen has read the synced catalogue, so the
        // test waits for it.
        waitUntil { settings.findViewById<View>(R.id.hotRow).visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.hot_status_off), status.text.toString())
        // Turning HOT on opens the PIN guard instead of toggling at once, so the preference stays
        // off until the PIN is entered.
        settings.findViewById<View>(R.id.hotRow).performClick()
        assertFalse(HotPreferences.isEnabled(context))
        enterCurrentPin("0000")
        assertTrue(HotPreferences.isEnabled(context))
        assertEquals(context.getString(R.string.hot_status_on), status.text.toString())
        assertEquals(context.getString(R.string.hot_button_on), settings.findViewById<TextView>(R.id.hotToggleButton).text.toString())

        // Counting the shown dialogs before and after the click proves that switching HOT off
        // opens no guard.
        val dialogs = ShadowDialog.getShownDialogs().size
        settings.findViewById<View>(R.id.hotRow).performClick()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertFalse(HotPreferences.isEnabled(context))
        assertTrue(toast(R.string.hot_disabled))
    }

    @Test
    fun refreshingChannelsReplacesTheCatalogueThatThePlayerThenLists() {
        login("ana", "ana123")
        val settings = openSettings()
        // The catalogue loads asynchronously after the screen opens; the old reference is kept to
        // show that a refresh replaces the object.
        waitUntil { CatalogHolder.catalog != null }
        val before = CatalogHolder.catalog
        // Channel 11 is added to the stub only now, so only a fresh fetch can contain it.
        server.stub.channels.add(JsonParser.parseString(
            """{"chid": 11, "displayName": "Canal Novo HD", "sources": [{"address": "{base}/live/11"}], "tags": [{"name": {"init": "FILMES"}}]}""",
        ))
        settings.findViewById<View>(R.id.refreshChannelsRow).performClick()
        waitUntil { toast(R.string.settings_channels_refreshed) }
        assertNotSame(before, CatalogHolder.catalog)

        val player = Robolectric.buildActivity(PlayerActivity::class.java,
            Intent(context, PlayerActivity::class.java).putExtra(PlayerActivity.EXTRA_CHANNEL, 11)).setup().get()
        // Waiting for either the name or the error panel means a failed lookup fails the equality
        // check below instead of timing out.
        waitUntil { player.binding.channelName.text.isNotEmpty() || player.binding.errorPanel.visibility == View.VISIBLE }
        assertEquals("Canal Novo HD", player.binding.channelName.text.toString())
        // The neighbour at offset 0 is channel 11 itself, which shows that the player's live
        // controls list the refreshed catalogue.
        assertEquals(11, player.liveControls.neighbour(11, 0)?.chid)
    }

    @Test
    fun theRelayRowStartsAndStopsTheTunnel() {
        // This account is enrolled with the relay before the screen opens, and the parental row is
        // then visible.
        login("edu", "edu123")
        runBlocking { RelayEnroller.enroll(context, "edu", "edu") }
        val settings = openSettings()
        val row = settings.findViewById<View>(R.id.parentalRow)
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        // The user accepts the system's VPN consent.
        waitUntil { shadowOf(settings).peekNextStartedActivity() != null }
        // Replays the consent screen's result as RESULT_OK, after which the screen starts the
        // tunnel and shows a toast.
        shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivity, android.app.Activity.RESULT_OK, null)
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(context.getString(R.string.parental_enabled), ShadowToast.getTextOfLatestToast())
        assertTrue(RelayTunnel.isTunnelUp())
        assertEquals(context.getString(R.string.parental_status_on), settings.findViewById<TextView>(R.id.parentalToggleLabel).text.toString())
        // A second click stops the tunnel, with no consent step this time.
        row.performClick()
        waitUntil { toast(R.string.parental_disabled) }
        assertFalse(RelayTunnel.isTunnelUp())
    }

    @Test
    fun anUpdateIsOfferedOnlyWhenNewerAndOnlyInstalledWhenItsFileChecksOut() {
        login("ana", "ana123")
        val settings = openSettings()
        val row = settings.findViewById<View>(R.id.updateRow)
        // With the stub's default config, the check reports that no update is available.
        row.performClick()
        waitUntil { toast(R.string.settings_no_update) }

        // Raising the advertised version code makes the same row start an ACTION_VIEW intent with
        // the APK MIME type.
        server.stub.config.addProperty("latest_version_code", "10018")
        row.performClick()
        waitUntil { shadowOf(settings).peekNextStartedActivity() != null }
        val installer = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)

        // Once apk_sha256 is in the config, the row checks the file against it; here the check
        // fails, so the refusal toast shows and no activity is started.
        server.stub.config.addProperty("apk_sha256", "0".repeat(64))
        row.performClick()
        waitUntil { toast(R.string.update_refused) }
        assertNull(shadowOf(settings).nextStartedActivity)
    }

    @Test
    fun clearingDataEmptiesFavouritesProgressAndPreferences() = runBlocking {
        login("ana", "ana123")
        val repository = VodRepository(context)
        // A second authenticate, without forceLogin, supplies the service for a direct
        // VodRepository sync.
        val service = GatewayAuthManager().authenticate("ana", "ana123").getOrThrow().service!!
        repository.forceSync(service.vodUrl!!, service.token!!).getOrThrow()
        // 30 s watched of 100 s counts as unfinished, so the title is in continue watching before
        // the clear.
        repository.saveProgress(101, 1001, 30_000, 100_000)
        assertEquals(1, repository.continueWatching().size)
        // A favourite is written straight into favorites_prefs so that the clear has something to
        // remove.
        context.getSharedPreferences("favorites_prefs", Context.MODE_PRIVATE).edit().putBoolean("7", true).commit()
        val settings = openSettings()
        settings.findViewById<View>(R.id.clearDataRow).performClick()
        // The clear runs only after the confirm button of the dialog that the row opens is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.confirmButton).performClick()
        waitUntil { toast(R.string.settings_data_cleared) }
        assertTrue(context.getSharedPreferences("favorites_prefs", Context.MODE_PRIVATE).all.isEmpty())
        assertTrue(repository.continueWatching().isEmpty())
    }
}
