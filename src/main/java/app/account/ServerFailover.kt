/*
 * Keeps the app on a responding API server by probing the current one and, when it is down, either
 * adopting a different server returned by a gateway refresh or swapping to the reserve slot of the
 * same config. checkFailover serializes checks with a mutex and reuses its verdict for six
 * seconds. evaluateServers probes through isReachable, records a swap with rememberServer and
 * starts a background login. runWithFailover is the per-call path: it applies the override from
 * applyCachedOverride, retries once on the swapped config when isNetworkError accepts the failure,
 * and records success the same way. The remembered failed domain and its expiry are the state the
 * two paths share.
 */
package app.account

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.torverex.network.GatewayConfig
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.HttpException

/**
 * Failover entre servidores: se a API do servidor atual não responde, o app
 * passa sozinho para o outro servidor.
 *
 * Fluxo:
 *   1. sonda a API atual → viva ⇒ mantém e segue;
 *   2. morta ⇒ re-resolve via Gateway (pode indicar outro servidor);
 *   3. ainda morta ⇒ troca para o outro slot (servidor reserva).
 */
object ServerFailover {

    /**
     * Result of checkFailover, and also what calls inside the six-second window get back
     * unchanged, including SWITCHED.
     */
    enum class FailoverStatus {
        /** Passou a usar outro servidor e disparou o relogin em background. */
        SWITCHED,
        /** A API atual responde — nada a trocar. */
        ALIVE,
        /** Nenhum servidor respondendo (ou não há reserva pra trocar). */
        NONE_ALIVE,
        /** Sem config do Gateway ou a avaliação falhou. */
        UNAVAILABLE
    }

    /**
     * Makes concurrent checkFailover callers wait their turn, so the later ones usually get the
     * cached status instead of probing again.
     */
    private val mutex = Mutex()
    /**
     * Used only by launchLogin. With a SupervisorJob, one failed child does not cancel the scope,
     * so later logins can still be launched.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Zero means no check has run yet, so the first call always evaluates. It is read and written
     * only under the mutex, like status.
     */
    private var lastCheckTime = 0L
    private var status = FailoverStatus.ALIVE

    // ───────────────────────────────────────────────────────────────────────────
    // Cliente de sondagem: derivado do cliente da aplicação, sem o
    // RetryInterceptor, com o ConnectionPool ESVAZIADO (maxIdle=0) pra não
    // reaproveitar conexões ociosas, e timeouts curtos.
    // ───────────────────────────────────────────────────────────────────────────
    private val client: OkHttpClient by lazy {
        // newBuilder copies the application client's settings. Removing RetryInterceptor makes one
        // failed attempt decide the probe, so a dead host is reported within the short timeouts.
        ClientProvider.INSTANCE.client.newBuilder()
            .apply { interceptors().removeAll { it is RetryInterceptor } }
            .connectionPool(ConnectionPool(0, 1, TimeUnit.SECONDS))
            .connectTimeout(3500, TimeUnit.MILLISECONDS)
            .readTimeout(3500, TimeUnit.MILLISECONDS)
            .writeTimeout(4500, TimeUnit.MILLISECONDS)
            .build()
    }

    // ───────────────────────────────────────────────────────────────────────────
    // API efêmera de "qual servidor usar agora".
    // ───────────────────────────────────────────────────────────────────────────

    /** Domínio da API que falhou e foi trocado pelo reserva → vale TTL curto. */
    @Volatile private var cachedApiDomain: String? = null

    /** SystemClock.elapsedRealtime() (ms) até quando o host acima é válido. */
    @Volatile private var cacheExpiry: Long = 0L

    /**
     * 10 × 60,000 = 600,000 ms (ten minutes). It is measured on elapsedRealtime, so changes to the
     * wall clock do not shorten or extend it.
     */
    private const val CACHE_TTL = 10 * 60_000L

    /**
     * Adota [newConfig] como config atual e lembra, pelo TTL, o domínio que
     * falhou ([previousApiDomain]).
     */
    private fun rememberServer(newConfig: GatewayConfig, previousApiDomain: String) {
        SessionState.gatewayConfig = newConfig
        // The expiry is written first, so a reader that sees the new domain also sees its expiry.
        cacheExpiry = SystemClock.elapsedRealtime() + CACHE_TTL
        // Stores the failed domain, not the new one, because applyCachedOverride compares incoming
        // configs against it.
        cachedApiDomain = previousApiDomain
    }

    /**
     * Se [cfg] ainda aponta pro domínio que falhou (dentro do TTL), devolve a
     * config com o reserva no slot ativo; senão devolve [cfg] como está.
     */
    fun applyCachedOverride(cfg: GatewayConfig): GatewayConfig {
        // With no override recorded, every config passes through untouched.
        val cached = cachedApiDomain ?: return cfg
        if (SystemClock.elapsedRealtime() >= cacheExpiry) {
            // Clearing on expiry lets later calls take the fast null return above.
            cachedApiDomain = null; return cfg   // expirou
        }
        // Comparison ignores case. A config that already names another host, such as a newer
        // gateway answer, is left alone.
        if (!cfg.apiDomain.equals(cached, ignoreCase = true)) return cfg
        // If the config has no reserve slot, the original is used even though its domain failed.
        return cfg.swapped() ?: cfg
    }

    // ───────────────────────────────────────────────────────────────────────────
    // Sonda de saúde
    // ───────────────────────────────────────────────────────────────────────────

    /**
     * GET rápido na raiz do servidor. VIVO = qualquer resposta HTTP de 100 a
     * 499 (401/403/404 contam como VIVO). Timeout/DNS/recusa/5xx = MORTO.
     * Só repassa cancelamento; qualquer outra falha vira false.
     */
    suspend fun isReachable(apiDomain: String): Boolean = withContext(Dispatchers.IO) {
        // Blank input fails without any network call.
        val domain = apiDomain.trim()
        if (domain.isEmpty()) return@withContext false
        val url = (if (domain.startsWith("http://", true) || domain.startsWith("https://", true))
            domain.trimEnd('/') else "https://$domain") + "/"
        try {
            // execute() blocks, which is why the body runs on Dispatchers.IO. use closes the
            // response so its connection is released.
            client.newCall(Request.Builder().url(url).get().build()).execute().use { resp ->
                resp.code in 100..499
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled caller is not mistaken for a dead
            // server.
            throw e
        } catch (e: Exception) {
            // A URL that Request.Builder rejects also ends up here and counts as dead.
            false
        }
    }

    // ───────────────────────────────────────────────────────────────────────────
    // Checagem principal
    // ───────────────────────────────────────────────────────────────────────────

    /**
     * Avalia a saúde do servidor atual e, se preciso, troca pro reserva e
     * refaz o login. Reaproveita o último resultado por 6s.
     *
     * @param context usado pra relatar/relogar.
     * @param gateway manager usado pra re-resolver/relogar.
     */
    suspend fun checkFailover(
        context: Context,
        gateway: GatewayAuthManager
    ): FailoverStatus = mutex.withLock {
        val now = SystemClock.elapsedRealtime()
        // Example: with a check finished at 10,000 ms, a call at 15,000 ms (5,000 ms later)
        // returns the stored status, while a call at 16,500 ms evaluates again.
        if (lastCheckTime != 0L && (now - lastCheckTime) < 6_000L) return@withLock status

        val result = try {
            // The application context is passed because launchLogin's coroutine can outlive this
            // call.
            evaluateServers(context.applicationContext, gateway)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("ServerFailover", "avaliação falhou: ${e.javaClass.simpleName}")
            FailoverStatus.UNAVAILABLE
        }
        // Time is read after evaluation, so the window starts when the probes finished.
        // UNAVAILABLE is cached just like the other results.
        lastCheckTime = SystemClock.elapsedRealtime()
        status = result
        result
    }

    private suspend fun evaluateServers(
        context: Context,
        gateway: GatewayAuthManager
    ): FailoverStatus {
        // 1) Servidor atual ainda responde?
        var current = SessionState.gatewayConfig ?: return FailoverStatus.UNAVAILABLE
        // A live server leaves the config and the override untouched.
        if (isReachable(current.apiDomain)) return FailoverStatus.ALIVE
        Log.w("ServerFailover", "a API atual não responde — procurando o outro servidor")

        // 2) Re-resolve via Gateway e, se ele já indica outro servidor que
        //    responde, ADOTA e ACABA.
        val before = current
        if (gateway.fetchConfigResult().isSuccess) {
            // The config is reread after the refresh, falling back to the previous one if it
            // became null. A failed refresh keeps the previous config.
            current = SessionState.gatewayConfig ?: before
            // The config is adopted only if the domain changed and answers. Here rememberServer is
            // not called, so no override is recorded. A same-domain answer falls through to the
            // reserve step.
            if (!current.apiDomain.equals(before.apiDomain, ignoreCase = true) &&
                isReachable(current.apiDomain)) {
                Log.w("ServerFailover", "o Gateway já indica outro servidor — adotado")
                DiagnosticsReporter.reportEvent(context, "failover_servidor",
                    "adotou o servidor indicado pelo Gateway", "ServerFailover")
                launchLogin(context, gateway)
                return FailoverStatus.SWITCHED
            }
            // Continua com a config do Gateway.
        }

        // 3) Servidor reserva: só adota se ele de fato responde. Sem reserva =
        //    nada a trocar.
        val swapped = current.swapped() ?: return FailoverStatus.NONE_ALIVE
        if (!isReachable(swapped.apiDomain)) {
            Log.w("ServerFailover", "o servidor reserva também não responde")
            DiagnosticsReporter.reportEvent(context, "failover_sem_servidor",
                "principal e reserva sem resposta", "ServerFailover")
            return FailoverStatus.NONE_ALIVE
        }
        // For the next ten minutes, configs still naming current.apiDomain are redirected to the
        // reserve by applyCachedOverride.
        rememberServer(swapped, current.apiDomain)
        Log.w("ServerFailover", "trocou para o servidor reserva")
        DiagnosticsReporter.reportEvent(context, "failover_servidor",
            "trocou para o servidor reserva", "ServerFailover")
        // The login is fire-and-forget, so SWITCHED is returned before it completes.
        launchLogin(context, gateway)
        return FailoverStatus.SWITCHED
    }

    /** Refaz o login em background com o servidor novo. */
    private fun launchLogin(context: Context, gateway: GatewayAuthManager) {
        scope.launch {
            // runCatching swallows every failure of the background login, so none of it reaches
            // checkFailover's caller.
            runCatching {
                val u = SessionPrefs.getUsername(context)
                val p = SessionPrefs.getPassword(context)
                gateway.authenticate(u, p, forceLogin = true)
            }
        }
    }

    // ───────────────────────────────────────────────────────────────────────────
    // Failover por chamada: re-tenta no servidor reserva quando a chamada cai
    // por erro de rede/servidor.
    // ───────────────────────────────────────────────────────────────────────────

    /**
     * Erro de REDE / servidor fora do ar? O scan atravessa a cadeia de causas
     * (até 6 elos): IOException = conexão/DNS/TLS/timeout e HTTP 5xx =
     * servidor quebrado.
     */
    fun isNetworkError(e: Throwable): Boolean {
        // Example: a RuntimeException wrapping a SocketTimeoutException returns true on the second
        // link, while an HttpException with code 404 gives false.
        var node: Throwable? = e
        repeat(6) {
            val current = node ?: return@repeat
            if (current is IOException) return true
            if (current is HttpException && current.code() >= 500) return true
            // takeIf stops on a self-referencing cause. A null cause makes the remaining
            // iterations do nothing, so the result is false.
            node = current.cause?.takeIf { it !== current }
        }
        return false
    }

    /**
     * Executa [block] com a config **efetiva** (aplicando o override efêmero).
     * Se a chamada cair por erro de REDE/servidor, re-tenta UMA vez com o
     * servidor reserva e, se der certo, adota ele no efêmero. Falhas que não
     * são de rede passam direto.
     */
    suspend fun <T> runWithFailover(
        config: GatewayConfig,
        block: suspend (GatewayConfig) -> T
    ): T {
        // Applying the override first means a recent failover sends this call straight to the
        // reserve.
        val cfg = applyCachedOverride(config)
        try {
            return block(cfg)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Other failures, such as 4xx responses, are rethrown unchanged and no retry is made.
            if (!isNetworkError(e)) throw e
            val alt = cfg.swapped() ?: throw e
            Log.w("ServerFailover", "auth principal fora (${e.javaClass.simpleName}) — tentando o reserva")
            val r = try { block(alt) } catch (re: CancellationException) { throw re }
                    catch (re: Exception) { throw e }   // reserva também não → erro original
            // The domain recorded as failed is that of cfg, the config actually tried first, which
            // may already be the overridden one.
            rememberServer(alt, cfg.apiDomain)
            Log.w("ServerFailover", "login pelo servidor reserva — adotado")
            return r
        }
    }
}
