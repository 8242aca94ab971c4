/*
 * Drives the relay fallback end to end under Robolectric, with the stub acting as both the login
 * host and the relay. Each test logs in as ana first. One test then marks the login host down,
 * which must bring the tunnel up with this device's key enrolled. Another leaves it reachable,
 * where nothing may start. Assertions read the keys, sessions and reports the stub recorded, and
 * StubRule's teardown stops any tunnel still running.
 */
package app.relay

import android.content.Context
import androidx.activity.ComponentActivity
import app.account.DeviceIdentity
import app.account.GatewayAuthManager
import backend.StubRule
import backend.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import relay.RelayHostCheck
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The relay fallback and toggle against the stub, which stands in as the relay. */
@RunWith(RobolectricTestRunner::class)
class RelayManagerTest {
    @get:Rule
    val server = StubRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }
    /**
     * The key the stub should hold after enrolment is this device's public key from KeyGenerator,
     * Base64 encoded.
     */
    private val publicKey get() = KeyGenerator.keyPairFor(context).publicKey.toBase64()

    private fun login() = runBlocking { GatewayAuthManager().authenticate("ana", "ana123", forceLogin = true).getOrThrow() }

    @Test
    fun unreachableLoginHostFallsBackToTheRelay() = runBlocking {
        login()
        server.stub.downHosts += "127.0.0.1"
        var consentAsked = false
        RelayManager.connectWithFallback(activity, GatewayAuthManager()) { consentAsked = true; true }
        assertTrue(RelayTunnel.isTunnelUp())
        assertEquals(publicKey, server.stub.relayKeys[DeviceIdentity.deviceId(context)])
        assertTrue(DeviceIdentity.deviceId(context) in server.stub.relaySessions)
        // The report arrives in the background, so the test polls for it first. single() also
        // checks that exactly one report was sent.
        waitUntil { server.stub.relayReports.isNotEmpty() }
        val report = server.stub.relayReports.single()
        assertTrue(report["direct"].asString.startsWith("unreachable:"))
        assertTrue(report["relayServedAuth"].asBoolean)
        assertTrue(consentAsked)
    }

    @Test
    fun reachableLoginHostStartsNothing() = runBlocking {
        login()
        RelayManager.connectWithFallback(activity, GatewayAuthManager()) { true }
        assertFalse(RelayTunnel.isTunnelUp())
        assertTrue(server.stub.relayKeys.isEmpty())
        waitUntil { server.stub.relayReports.isNotEmpty() }
        assertEquals("reachable", server.stub.relayReports.single()["direct"].asString)
    }

    @Test
    fun toggleStartsAndStopsTheTunnelWithTheEnrolledKey() = runBlocking {
        login()
        // The lambda answers the consent prompt with yes.
        assertTrue(RelayManager.startRelayVpn(activity) { true })
        assertTrue(RelayTunnel.isTunnelUp())
        assertTrue(RelayManager.stopRelayVpn(context))
        assertFalse(RelayTunnel.isTunnelUp())
        // Stopping the tunnel also unenrolls the device, so the stub's key map is empty again.
        assertTrue(server.stub.relayKeys.isEmpty())
        // Nothing enrolled any more: the relay refuses the unenroll.
        assertFalse(RelayManager.stopRelayVpn(context))

        // After these two enrolments, RelayHostCheck counts edu as a relay host but not ana.
        RelayEnroller.enroll(context, "edu", "edu")
        RelayEnroller.enroll(context, "ana", "ana")
        assertTrue(RelayHostCheck.isRelayHost(context, "edu"))
        assertFalse(RelayHostCheck.isRelayHost(context, "ana"))
    }
}
