/*
 * Decides whether the app needs the relay tunnel, and brings the tunnel up or down.
 * connectWithFallback fetches the gateway config and probes the auth host over HTTPS. Only when
 * that probe fails does it enroll with RelayRepository, get VPN consent, start RelayTunnel and
 * probe again; every run that passes the tunnel check ends with a background diagnostics report.
 * startRelayVpn and stopRelayVpn serve the toggle, and each resolves the same username fallback,
 * device id and key pair on its own.
 */
package app.relay

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.util.Log
import androidx.activity.ComponentActivity
import app.account.DeviceIdentity
import app.account.DeviceInfo
import app.account.GatewayAuthManager
import app.account.NetworkConfig
import app.account.ServerOverride
import app.account.SessionPrefs
import app.account.SessionState
import com.torverex.relay.RelayDiagRequest
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Fallback automático via túnel do relay: testa se o auth é alcançável e,
 *  se não for, sobe o túnel e re-testa o auth por ele. Também liga/desliga o
 *  túnel pelo toggle. */
object RelayManager {

    /**
     * SupervisorJob keeps one failed diagnostics launch from cancelling the scope, so later
     * launches still run; the IO dispatcher suits their network and DNS work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Signs the identity string with HMAC-SHA256 under a fixed key and returns it as lowercase
     * hex, two digits per byte, so the 32-byte MAC becomes 64 characters.
     */
    private fun hmacSha256Hex(baseString: String): String {
        val secret = "HMAC_SECRET_PLACEHOLDER"
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
        return mac.doFinal(baseString.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    /** Categoria legível do erro de uma sonda (sem o stack nem texto da rede). */
    private fun classifyError(t: Throwable?): String = when (t) {
        is UnknownHostException -> "dns"
        is NoRouteToHostException -> "sem_rota"
        is ConnectException -> "connect"
        is SocketTimeoutException -> "timeout"
        is SSLException -> "ssl"
        else -> t?.javaClass?.simpleName ?: "erro"
    }

    /** Tenta HTTPS ao anfitrião sem seguir redirect; qualquer resposta conta como alcançável. */
    private suspend fun probeHost(host: String): String = withContext(Dispatchers.IO) {
        // Every result carries a kind; after two failures, only the second failure's kind
        // survives.
        var lastKind = "sem_tentativa"
        // At most two attempts; a success on either one returns at once.
        repeat(2) {
            val r = runCatching {
                // Each attempt waits at most 5 s to connect and 5 s for the response.
                val conn = (URL(ServerOverride.rewrite("https://$host/")).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 5000
                    readTimeout = 5000
                    requestMethod = "HEAD"
                    // With redirects off, a 3xx status counts as an answer from this host itself.
                    instanceFollowRedirects = false
                }
                try {
                    // Reading responseCode sends the request; any status, even 4xx or 5xx, keeps
                    // runCatching successful, so only network-level failures count as unreachable.
                    conn.responseCode
                } finally {
                    // Runs in finally so the connection is released even when responseCode throws.
                    conn.disconnect()
                }
            }
            if (r.isSuccess) return@withContext "reachable"
            // If the first attempt times out and the second fails DNS, the result is
            // "unreachable:dns".
            lastKind = classifyError(r.exceptionOrNull())
        }
        "unreachable:$lastKind"
    }

    /** Envia o diagnóstico do relay. Fire-and-forget e exception-safe: falha de
     *  rede do diagnóstico não pode afetar o login/relay. */
    private fun sendDiagnostics(
        context: ComponentActivity,
        authHostUsed: String,
        configOk: Boolean,
        direct: String,
        relayEnrolled: Boolean,
        relayVpnStarted: Boolean,
        relayServedAuth: Boolean,
    ) {
        // Runs on this object's scope, not the caller's, so the report neither delays the caller
        // nor is cancelled with it; any failure is only logged.
        scope.launch {
            runCatching {
                val deviceId = DeviceIdentity.deviceId(context)
                val username = SessionState.getUsername()
                    ?: SessionPrefs.getUsername(context)
                    ?: ""
                // Each address becomes dotted decimal from unsigned bytes, so byte -64 prints as
                // 192. An empty host skips the lookup, and a failed lookup becomes "erro:" plus
                // the exception class.
                val resolvedAuth = if (authHostUsed.isEmpty()) "" else runCatching {
                    InetAddress.getAllByName(authHostUsed).joinToString(",") { it.address.joinToString(".") { b -> (b.toInt() and 0xFF).toString() } }
                }.getOrElse { "erro:${it.javaClass.simpleName}" }
                // Resolves the same host through NetworkConfig's bootstrap DNS, so the report
                // carries both answers side by side.
                val bootstrapGateway = if (authHostUsed.isEmpty()) "" else runCatching {
                    NetworkConfig.getBootstrapDns()
                        .lookup(authHostUsed)
                        .joinToString(",") { it.address.joinToString(".") { b -> (b.toInt() and 0xFF).toString() } }
                }.getOrElse { "erro:${it.javaClass.simpleName}" }
                val dev = DeviceInfo.current()
                val diagGateway = DiagGateway.client()
                // sigHmac covers deviceId, username and the fixed app version joined by '|'.
                val req = RelayDiagRequest(
                    deviceId = deviceId,
                    username = username,
                    appVersion = "1.0.17",
                    authHostUsed = authHostUsed,
                    resolvedAuthIp = resolvedAuth,
                    bootstrapGatewayIp = bootstrapGateway,
                    configOk = configOk,
                    direct = direct,
                    relayEnrolled = relayEnrolled,
                    relayVpnStarted = relayVpnStarted,
                    relayServedAuth = relayServedAuth,
                    dev = DeviceIdentity.deviceModel(),
                    net = dev.network(),
                    sig = dev.signal(),
                    lvl = dev.level(),
                    sigHmac = hmacSha256Hex(
                        "$deviceId|$username|1.0.17"
                    ),
                )
                // The response is closed at once and its body is never read.
                diagGateway.send(req).close()
            }.onFailure { Log.w("RelayManager", "diag do relay não enviou (ignorado)", it) }
        }
    }

    /** Se a config do gateway vier mas o auth não responder: faz o enroll no
     *  relay, sobe o túnel e re-testa o auth por ele. Best-effort: se qualquer
     *  passo falhar, segue mesmo assim. */
    suspend fun connectWithFallback(
        context: ComponentActivity,
        gatewayAuth: GatewayAuthManager,
        launchVpnConsent: suspend (Intent) -> Boolean,
    ) {
        // With the tunnel already up, it returns before the try, so no probe runs and no report is
        // sent.
        if (RelayTunnel.isTunnelUp()) return
        // report() reads these at the end, so an early return still shows how far the flow got;
        // direct stays "nao_rodou" if no probe ran.
        var authHostUsed = ""
        var configOk = false
        var direct = "nao_rodou"
        var relayEnrolled = false
        var relayVpnStarted = false
        var relayServedAuth = false
        fun report() = sendDiagnostics(
            context, authHostUsed, configOk, direct,
            relayEnrolled, relayVpnStarted, relayServedAuth
        )
        try {
            // A thrown exception and a failed Result both collapse to null, so configOk is false
            // either way.
            val cfg = runCatching { gatewayAuth.fetchConfigResult().getOrNull() }.getOrNull()
            configOk = cfg != null
            val authHost = cfg?.authDomain?.takeIf { it.isNotBlank() } ?: ""
            authHostUsed = authHost
            // Returning inside try still runs finally, so the report is sent.
            if (authHost.isEmpty()) return // sem config → sem fallback
            direct = probeHost(authHost)
            if (direct == "reachable") return
            // Cada etapa do relay é marcada ao ser tentada, para o diagnóstico.
            relayEnrolled = true
            Log.w("RelayManager", "auth direto inalcançável ($direct, gateway OK) — ativando relay Starlink")

            val username = SessionState.getUsername() ?: SessionPrefs.getUsername(context) ?: ""
            val devId = DeviceIdentity.deviceId(context)
            // Only the Base64 public key goes to enroll; startTunnel gets the full pair.
            val clientKeys = KeyGenerator.keyPairFor(context)
            val clientPubB64 = clientKeys.publicKey.toBase64()

            val enrollOk = RelayRepository.enrollRelay(username, devId, clientPubB64)
            // Here the report shows relayEnrolled true and relayVpnStarted false.
            if (enrollOk == null) {
                Log.w("RelayManager", "enroll no relay não retornou config — segue sem túnel")
                return
            }
            relayVpnStarted = true

            // Consentimento de VPN (modal do sistema na 1ª vez).
            val prep = runCatching { VpnService.prepare(context) }.getOrNull()
            // launchVpnConsent suspends until the user answers the system dialog.
            if (prep != null && !launchVpnConsent(prep)) {
                Log.w("RelayManager", "consentimento de VPN negado — segue sem túnel")
                return
            }

            val up = RelayTunnel.startTunnel(context, clientKeys, enrollOk)
            if (!up) return
            // Set as soon as the tunnel is up, before any probe confirms it.
            relayServedAuth = true

            // Re-testa o auth já com o túnel de pé.
            repeat(6) {
                if (probeHost(authHost) == "reachable") {
                    Log.i("RelayManager", "auth acessível PELO relay")
                    // Returns from connectWithFallback itself; finally still reports.
                    return
                }
                delay(700)
            }
            Log.w("RelayManager", "relay subiu mas auth ainda não confirmou (segue mesmo assim)")
        } finally {
            // Diagnóstico fire-and-forget: nunca atrasa nem quebra o login.
            report()
        }
    }

    /** Toggle ON: faz o enroll no relay, pede o consentimento de VPN se preciso
     *  e sobe o túnel. Retorna `true` só quando o túnel subiu. */
    suspend fun startRelayVpn(
        context: ComponentActivity,
        launchVpnConsent: suspend (Intent) -> Boolean,
    ): Boolean {
        // Ja de pe: idempotente — nada a subir.
        if (RelayTunnel.isTunnelUp()) return true
        // Falls back from session to prefs to an empty string, which is then sent as the username.
        val username = SessionState.getUsername() ?: SessionPrefs.getUsername(context) ?: ""
        val devId = DeviceIdentity.deviceId(context)
        val clientKeys = KeyGenerator.keyPairFor(context)
        val clientPubB64 = clientKeys.publicKey.toBase64()
        // Sem resposta do enroll, não sobe o túnel.
        val enroll = RelayRepository.enrollRelay(username, devId, clientPubB64, true)
            ?: return false
        // Same consent handling as the fallback path; a denial returns false without starting the
        // tunnel.
        val prep = runCatching { VpnService.prepare(context) }.getOrNull()
        if (prep != null && !launchVpnConsent(prep)) return false
        // The toggle's result is exactly whether startTunnel succeeded.
        return RelayTunnel.startTunnel(context, clientKeys, enroll)
    }

    /** Toggle OFF: desfaz o enroll no relay (`unenrollRelay`) e para o túnel. Retorna `true`
     *  quando o relay confirmou o unenroll. */
    suspend fun stopRelayVpn(context: Context): Boolean {
        // Unenrolls this device with the same username, device id and public key used to enroll,
        // and only then stops the tunnel.
        val username = SessionState.getUsername() ?: SessionPrefs.getUsername(context) ?: ""
        val devId = DeviceIdentity.deviceId(context)
        val clientKeys = KeyGenerator.keyPairFor(context)
        val clientPubB64 = clientKeys.publicKey.toBase64()
        val unenrolled = RelayRepository.unenrollRelay(username, devId, clientPubB64)
        RelayTunnel.stopTunnel()
        return unenrolled
    }
}
