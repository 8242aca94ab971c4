/*
 * Drives the account and network layer through the same calls the screens make, against the stub
 * backend that the rule starts fresh for each test. The calls cover login, the per-device trial,
 * recharge codes, device limits and blocks, pairing, diagnostics and host failover. Each test
 * checks the call's result and also the process-wide state it leaves, such as SessionState and
 * SupportState. Within one test the order of calls matters, because the stub keeps spent trials,
 * used codes and claimed tickets in memory until the rule closes it.
 */
package app.account

import android.content.Context
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import app.device.DeviceAccessGate
import backend.StubRule
import com.torverex.network.PairClaimResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account and network layer against the stub backend, through the calls the screens make. */
@RunWith(RobolectricTestRunner::class)
class AccountNetworkTest {
    /**
     * Before each test the rule starts a new stub from the seed file, points the server property
     * at it and clears the session; after the test it closes the stub.
     */
    @get:Rule
    val server = StubRule()
    private val stub get() = server.stub
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Lets a test act as a different device by replacing Robolectric's ANDROID_ID.
     */
    private fun onDevice(id: String) = Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, id)

    @Test
    fun loginAppliesTheGatewayConfigAndRefusesAWrongPassword() = runBlocking {
        // The stub looks up accounts by exact username, so the expected "ana" shows the name is
        // lowercased before it is sent.
        val auth = GatewayAuthManager().authenticate("Ana", "ana123", forceLogin = true).getOrThrow()
        assertEquals("ana", auth.user?.username)
        assertEquals("ana", SessionState.username)
        // The stub's gateway writes its own URL into api_domain, so this shows the config was
        // applied to the session.
        assertEquals(stub.url, SessionState.gatewayConfig.apiDomain)
        assertEquals("${stub.url}/epg.php", SessionState.gatewayConfig.epgUrl)
        assertNotNull(auth.service?.token)

        SessionState.INSTANCE.clear()
        val wrong = GatewayAuthManager().authenticate("ana", "errada", forceLogin = true)
        // The stub answers -10 for a wrong password, -11 for an unknown user and -12 for an
        // account whose end time has passed.
        assertEquals(-10, (wrong.exceptionOrNull() as AuthException).code)
        val expired = GatewayAuthManager().authenticate("caio", "caio123", forceLogin = true)
        assertEquals(-12, (expired.exceptionOrNull() as AuthException).code)
        assertEquals("A3", SupportInfo.ReasonFactory.instance.fromLoginError(expired.exceptionOrNull(), null).code)
    }

    @Test
    fun trialIsGivenOncePerDevice() = runBlocking {
        val ready = DeviceAccountManager.provisionAccount(context) as DeviceAccountManager.AccountResult.Ready
        assertEquals(ready.user, SessionPrefs.getUsername(context))
        assertTrue(AccountKindStore.isDemo(context))
        // On the same device the stub answers that the trial was reused and sends no credentials;
        // the manager maps that answer to the lost-access notice.
        assertEquals(SupportInfo.ReasonFactory.instance.lostAccessReason, DeviceAccountManager.toNotice(DeviceAccountManager.provisionAccount(context)))

        onDevice("trial-vencido")
        val refused = DeviceAccountManager.provisionAccount(context) as DeviceAccountManager.AccountResult.Refused
        assertEquals("N2", DeviceAccountManager.toNotice(refused)?.code)

        // Nothing listens on port 1, so the connection is refused and mapped to N-CON; the rule
        // clears this property after the test.
        System.setProperty("torverex.server", "http://127.0.0.1:1")
        val offline = DeviceAccountManager.provisionAccount(context)
        assertEquals("N-CON", DeviceAccountManager.toNotice(offline)?.code)
    }

    @Test
    fun rechargeCodeWorksOnce() = runBlocking {
        val created = AccountRepository().fetchAccount(context, "RC30-1111").getOrThrow()
        assertTrue(created.ok && created.created && created.trial == false)
        assertNotNull(created.password)
        // The stub removes a code from its map on first use, so a second use of the same code gets
        // the error.
        assertEquals("código inválido ou já usado", AccountRepository().fetchAccount(context, "RC30-1111").getOrThrow().error)

        // With a saved login, the recharge names that username, so the stub extends that account
        // instead of opening a new one.
        SessionPrefs.saveLogin(context, "ana", "ana123", SupportInfo.Origin.MANUAL)
        // The stub uppercases codes before the lookup, so the lowercase form still matches.
        val extended = AccountRepository().fetchAccount(context, "rc90-3333").getOrThrow()
        assertEquals("ana", extended.username)
        assertFalse(extended.created)
        // The stub extends from the later of the current end and now, so even a lapsed account
        // ends in the future.
        assertTrue(ExpiryDates.isExpired(extended.endTime) == false)
    }

    @Test
    fun deviceLimitAndBlocks() = runBlocking {
        assertEquals(DeviceAccessGate.AccessResult.OK, DeviceAccessGate.checkDeviceAccess(context, "ana"))
        assertEquals(DeviceAccessGate.AccessResult.LIMIT, DeviceAccessGate.checkDeviceAccess(context, "duda"))
        // The device list from the stub's answer is kept in SupportState in the stub's own order.
        assertEquals(listOf("sala-duda", "quarto-duda"), SupportState.devices.map { it.did })

        onDevice("tv-bloqueada")
        assertEquals(DeviceAccessGate.AccessResult.BLOCKED, DeviceAccessGate.checkDeviceAccess(context, "edu@" + StringTable.shared.firstPart))
        assertEquals("D2", SupportInfo.ReasonFactory.instance.byDeviceState(SupportState.account).code)
        onDevice("tv-desvinculada")
        // The stub checks a device's block before the requested action runs; a device that is
        // neither blocked nor bound is refused and maps to D1.
        assertFalse(DeviceAccessGate.isAllowed(context, "edu"))
        assertEquals("D1", SupportInfo.ReasonFactory.instance.byDeviceState(SupportState.account).code)
    }

    @Test
    fun pairingStartClaimAndStatus() = runBlocking {
        val repository = PairingRepository()
        // Without a saved login, startPairing fails; getOrElse hands the exception itself to the
        // mapper.
        assertEquals("P-SEMCONTA", PairErrorMapper.mapClaimResult(repository.startPairing(context).getOrElse { it })?.code)

        SessionPrefs.saveLogin(context, "ana", "ana123", null)
        val ticket = repository.startPairing(context).getOrThrow()
        assertEquals("pending", repository.checkPairingStatus(ticket.token!!).getOrThrow().state)
        // The ticket's short code is matched as well as its token, and only a claim sets the
        // ticket to claimed.
        val claim = repository.claimPairing(ticket.code, null)
        assertNull(PairErrorMapper.mapClaimResult(claim.getOrElse { it }))
        assertEquals("ana123", claim.getOrThrow().password)
        assertEquals("claimed", repository.checkPairingStatus(ticket.token!!).getOrThrow().state)

        val again = repository.claimPairing(ticket.code, null)
        // The 409 comes back as a successful result carrying httpStatus, not as a failure.
        assertEquals(409, (again.getOrThrow() as PairClaimResponse).httpStatus)
        assertEquals(ErrorInfo("P-409", "Código já usado"), PairErrorMapper.mapClaimResult(again.getOrElse { it }))
    }

    @Test
    fun diagnosticsEventIsDelivered() {
        DiagnosticsReporter.reportEvent(context, "pair_error", "P-TMO tempo esgotado", "ScanPair")
        // The report is delivered off the test thread, so the test polls the stub's report list
        // for up to 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        while (stub.reports.none { it["event"].asString == "pair_error" } && System.currentTimeMillis() < deadline) Thread.sleep(50)
        val report = stub.reports.single { it["event"].asString == "pair_error" }
        assertEquals("pair_error", report["event"].asString)
        assertEquals("ScanPair", report["screen"].asString)
        assertEquals(DeviceIdentity.deviceId(context), report["device_id"].asString)
    }

    @Test
    fun failsOverToTheNextHostWhenOneIsDown() = runBlocking {
        val primary = HostPool.INSTANCE.primaryHostName()
        // The stub drops, with no answer, any request whose Host header is in downHosts.
        stub.downHosts += primary
        try {
            assertTrue(GatewayAuthManager().fetchConfigResult().isSuccess)
            // After failing over, the pool orders the dead host last.
            assertEquals(primary, HostPool.INSTANCE.orderedHosts(null).last())
        } finally {
            // Marks the host as up again in the pool, so the second half starts with no host
            // marked down there.
            HostPool.INSTANCE.clearDown(primary)
        }

        // The auth call moves to the reserve slot of the config when the main one is down.
        stub.downHosts += "127.0.0.1"
        // localhost reaches the same stub, but its Host header is not in downHosts.
        GatewayAuthManager().authenticate("ana", "ana123", forceLogin = true).getOrThrow()
        assertEquals("http://localhost:${stub.port}", SessionState.gatewayConfig.apiDomain)
    }
}
