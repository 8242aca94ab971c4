/*
 * Covers both sides of device pairing against the stub. ticketFromAnotherDevice opens a ticket as
 * ana and then clears the login, so ScanPairActivity starts with no session. It must claim the
 * ticket to log in, either from a QR image supplied through the torverex.camera.image property or
 * from a code typed into its dialog. Success shows as a started FirstLoadActivity and ana's saved
 * username. The home tests open the pairing panel on a logged-in device and check its code, QR,
 * countdown, claim, expiry and close.
 */
package com.torverex.ui.pairing

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.account.GatewayAuthManager
import app.account.PairingRepository
import app.account.SessionPrefs
import app.account.SessionState
import backend.StubRule
import backend.waitUntil
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.torverex.R
import com.torverex.ui.firstload.FirstLoadActivity
import com.torverex.ui.home.HomeActivity
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pairing this device from a QR code or a typed code, and showing a code for another device. */
@RunWith(RobolectricTestRunner::class)
class PairingTest {
    @get:Rule
    val server = StubRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @After
    fun noCamera() {
        // The image path is a process-wide system property, so it is cleared after each test to
        // keep it out of the next one.
        System.clearProperty("torverex.camera.image")
    }

    /** Another device, logged in as ana, opens a pairing ticket; this device starts with no login. */
    private fun ticketFromAnotherDevice() = runBlocking {
        SessionPrefs.saveLogin(context, "ana", "ana123")
        val ticket = PairingRepository().startPairing(context).getOrThrow()
        // Clearing the login once the ticket exists leaves this device logged out, as a device
        // waiting to be paired would be.
        SessionPrefs.clear(context)
        ticket
    }

    private fun assertOpened(from: Activity, target: Class<*>) {
        // The next screen is started after a network result, so the test polls for it before
        // taking it off the queue.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        assertEquals(target.name, shadowOf(from).nextStartedActivity.component!!.className)
    }

    private fun typeCode(code: String) {
        // Takes the most recently shown dialog, which is the code dialog the scan screen opened.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog).setText(code)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Walks the dialog's view tree level by level from the decor view until a level has no
     * children, then returns the first EditText found.
     */
    private fun findEdit(dialog: AlertDialog): EditText =
        generateSequence(listOf(dialog.window!!.decorView)) { views ->
            views.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().first()

    @Test
    fun aQrCodeSeenByTheCameraClaimsTheTicketAndLogsIn() {
        val ticket = ticketFromAnotherDevice()
        // The ticket's token is encoded as a 300 by 300 QR matrix and painted black on white into
        // a grayscale PNG, which the scan screen reads as its camera frame.
        val matrix = QRCodeWriter().encode(ticket.token, BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(300, 300, BufferedImage.TYPE_BYTE_GRAY)
        for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix.get(x, y)) 0 else 0xFFFFFF)
        val file = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", file)
        System.setProperty("torverex.camera.image", file.path)
        // The next test sets neither the camera feature nor the permission, and there the screen
        // asks for a typed code.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        val scan = Robolectric.buildActivity(ScanPairActivity::class.java).setup().get()
        assertOpened(scan, FirstLoadActivity::class.java)
        assertEquals("ana", SessionPrefs.getUsername(context))
    }

    @Test
    fun withNoCameraATypedCodePairsAndAWrongOneShowsTheServersError() {
        val ticket = ticketFromAnotherDevice()
        val scan = Robolectric.buildActivity(ScanPairActivity::class.java).setup().get()
        // A code that matches no ticket gives the server's not-found error. The wait ends once the
        // bracketed code appears in the status.
        typeCode("000000")
        val status = scan.findViewById<TextView>(R.id.statusText)
        waitUntil { status.text.contains("(") }
        assertEquals("Código não encontrado (P-404)", status.text.toString())

        // The manual button reopens the code dialog, this time for the real ticket code.
        scan.findViewById<Button>(R.id.manualButton).performClick()
        typeCode(ticket.code!!)
        assertOpened(scan, FirstLoadActivity::class.java)
        assertEquals("ana", SessionPrefs.getUsername(context))
    }

    /** The home screen of a device logged in as ana. */
    private suspend fun loggedInHome(): HomeActivity {
        SessionPrefs.saveLogin(context, "ana", "ana123")
        GatewayAuthManager().authenticate("ana", "ana123").getOrThrow()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @Test
    fun homesPairingPanelShowsACodeCountsDownAndReportsClaimedAndExpired() = runBlocking {
        val home = loggedInHome()
        home.findViewById<Button>(R.id.pairDevice).performClick()
        val panel = ShadowDialog.getLatestDialog()
        val code = panel.findViewById<TextView>(R.id.codeText)
        val hint = panel.findViewById<TextView>(R.id.hintText)
        val status = panel.findViewById<TextView>(R.id.statusText)
        waitUntil { code.text.isNotEmpty() }
        assertNotNull(panel.findViewById<ImageView>(R.id.qrImage).drawable)
        // The last number in the hint is the seconds left.
        fun secondsLeft() = Regex("\\d+").findAll(hint.text).last().value.toInt()
        val before = secondsLeft()
        // The ticket lasts about 180 s, and a few seconds may pass before the hint is first read.
        assertTrue(before in 175..180)
        // Advancing the main looper 3.5 s must take exactly three seconds off the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_500))
        assertEquals(before - 3, secondsLeft())

        // The claim goes straight through the repository, as the other device would send it, and
        // the panel's status must then change to the claimed text.
        PairingRepository().claimPairing(null, code.text.toString()).getOrThrow()
        waitUntil { status.text.toString() == context.getString(R.string.pairing_claimed) }

        // The panel closes after a claim; a new one runs out unclaimed.
        waitUntil { !panel.isShowing }
        home.findViewById<Button>(R.id.pairDevice).performClick()
        val next = ShadowDialog.getLatestDialog()
        waitUntil { next.findViewById<TextView>(R.id.codeText).text.isNotEmpty() }
        // 185 s of looper time outlasts the ticket, so the unclaimed panel shows the expired text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(185))
        assertEquals(context.getString(R.string.pairing_expired), next.findViewById<TextView>(R.id.statusText).text.toString())
    }

    @Test
    fun aSecondPressWhileTheTicketIsAskedForLeavesNoEarlierCountdown() = runBlocking {
        val home = loggedInHome()
        home.findViewById<Button>(R.id.pairDevice).performClick()
        val panel = ShadowDialog.getLatestDialog()
        val hint = panel.findViewById<TextView>(R.id.hintText)
        // Pressing the pair button while the first ticket is still being fetched starts a second
        // request.
        panel.findViewById<Button>(R.id.pairButton).performClick()
        waitUntil { panel.findViewById<TextView>(R.id.codeText).text.isNotEmpty() }
        // Once the panel is closed, no countdown of either request goes on.
        panel.findViewById<Button>(R.id.closeButton).performClick()
        // After closing, the hint must stay unchanged through real and looper time, so neither
        // request's countdown still ticks.
        val shown = hint.text.toString()
        Thread.sleep(1_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(shown, hint.text.toString())
    }
}
