/*
 * Sends diagnostic events and crash reports to a backend, and keeps a persistent queue so that
 * events which fail to send survive a network failure. reportEvent applies a rate limit per key
 * and builds the request on an IO coroutine. It writes the request to the SharedPreferences queue,
 * sends it, removes it once delivered, and then drains older entries through flushPending. All
 * queue reads and writes happen under queueLock, and the sending flag lets only one drain run at a
 * time. Crashes bypass the queue: the uncaught handler posts them synchronously over
 * HttpURLConnection and then passes control to the previous handler.
 */
package app.account

import android.content.Context
import android.util.Log
import app.json.JsonCodec
import app.security.VirtualEnvDetector
import com.torverex.network.DiagReportRequest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object DiagnosticsReporter {
    /**
     * With a SupervisorJob, one failed report coroutine does not cancel the others launched on
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Anti-spam: limita 1 report por (event, extra, detail) por minuto
    private val rateLimits = ConcurrentHashMap<String, Long>()
    private const val MIN_INTERVAL_MS = 60_000L

    // Fila persistente em SharedPreferences: cada report é enfileirado antes do
    // envio e removido após a entrega; o que sobrar é drenado depois.
    private const val QUEUE_PREFS = "diag_queue"
    private const val QUEUE_KEY = "q"
    private const val MAX_QUEUE = 20
    private val queueLock = Object()
    private val sending = AtomicBoolean(false)

    fun reportEvent(
        context: Context,
        event: String,
        detail: String? = null,
        extra: String? = null
    ) {
        // Anti-spam: mesma combinação (event, extra, detail) só dispara 1x por minuto
        val rateKey = "$event|$extra|${detail?.take(60)}"
        val now = System.currentTimeMillis()
        // putIfAbsent returns null the first time a key appears, so that report goes through.
        // Otherwise it returns the stored time. Example: a report sent at 10_000 and repeated at
        // 50_000 gives 40_000 < 60_000, so it is dropped; at 75_000 it passes and the stored time
        // is updated.
        val lastSent = rateLimits.putIfAbsent(rateKey, now)
        if (lastSent != null && now - lastSent < MIN_INTERVAL_MS) return
        rateLimits[rateKey] = now

        // The application context is captured instead of the caller's context, so a long-running
        // coroutine does not hold an Activity.
        val appCtx = context.applicationContext
        scope.launch {
            try {
                val appId = AppIdentity.appId(appCtx)
                val device = DeviceInfo.snapshot()
                // If virtualization detection throws, the report records false.
                val vstatus = runCatching { VirtualEnvDetector.isVirtualized(appCtx) }.getOrDefault(false)
                val req = DiagReportRequest(
                    deviceId = appId,
                    sig = hmacSha256Hex("$appId|$event"),
                    event = event.take(64),
                    message = detail?.take(500),
                    screen = extra?.take(64),
                    account = SessionPrefs.getUsername(appCtx)?.take(80),
                    virtualized = vstatus,
                    model = device.model,
                    os = device.osVersion,
                    appVer = device.appVersion,
                    locale = device.locale,
                    src = AppIdentity.clientKey()
                )
                // Enfileira ANTES de tentar mandar — se cair no meio, persiste
                val queueId = addToQueue(appCtx, req)
                // Tenta enviar agora
                try {
                    // An IOException leaves the entry queued, and the outer catch only logs it.
                    // Any other exception removes the entry first, so it is never retried. The
                    // backlog is drained only after a successful send.
                    ReportApi.create().sendReport(req)
                    removeFromQueue(appCtx, queueId) // entregue, tira da fila
                    // Drena fila de reports antigos
                    flushPending(appCtx)
                } catch (e: IOException) {
                    // Falha de rede: mantém na fila para tentar depois
                    throw e
                } catch (e: Exception) {
                    // Outros erros: descarta da fila
                    removeFromQueue(appCtx, queueId)
                    throw e
                }
            } catch (e: Throwable) {
                // Best-effort — só registra o erro
                Log.w("DiagnosticsReporter", "report falhou (ignorado): $e")
            }
        }
    }

    fun installUncaughtHandler(context: Context) {
        // The previous handler is read before it is replaced, so crashes still reach it after this
        // handler has reported.
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        val appCtx = context.applicationContext
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            try { ExitTracker.onJavaCrash(appCtx) } catch (_: Throwable) {}
            // Each step has its own catch, so a failure in crash tracking or reporting cannot stop
            // the previous handler from running.
            try { sendCrashReport(appCtx, t.name, e) } catch (_: Throwable) {}
            // Delega ao handler anterior
            prev?.uncaughtException(t, e)
        }
    }

    private fun sendCrashReport(context: Context, thread: String, throwable: Throwable) {
        // Without an appId the crash report is skipped entirely.
        val appId = runCatching { AppIdentity.appId(context) }.getOrNull() ?: return
        val topFrame = throwable.stackTrace.firstOrNull()?.toString() ?: ""
        val device = runCatching { DeviceInfo.snapshot() }.getOrNull()
        val sig = hmacSha256Hex("$appId|crash")
        // Cap message — a trace de 5 frames pode passar de 500 chars.
        val msg = "${throwable.javaClass.simpleName}: ${throwable.message}".take(170)
        // The first five frames are joined with " < " after the summary, and the whole string is
        // cut to 500 chars.
        val trace = "$msg | ${throwable.stackTrace.take(5).joinToString(" < ")}".take(500)
        // The extra field is limited to 64 chars, the same cap reportEvent applies.
        val ext = "thread=$thread @ $topFrame".take(64)
        val json = JsonCodec().encode(
            DiagReportRequest(
                deviceId = appId,
                sig = sig,
                event = "crash",
                message = trace,
                screen = ext,
                account = runCatching { SessionPrefs.getUsername(context) }.getOrNull()?.take(80),
                virtualized = false,
                model = device?.model,
                os = device?.osVersion,
                appVer = device?.appVersion,
                locale = device?.locale,
                src = runCatching { AppIdentity.clientKey() }.getOrNull()
            )
        )
        // This runs on the crashing thread before the process dies, so the 2-second connect and
        // read timeouts bound how long the crash is delayed.
        try {
            val url = URL(ServerOverride.rewrite("${HostPool.INSTANCE.preferredUrl()}diag.php?action=report"))
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 2000
            conn.readTimeout = 2000
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
            // Reading responseCode forces the request to be sent and waits for the reply, whose
            // value is discarded.
            conn.responseCode
            conn.disconnect()
        } catch (_: Throwable) {
            // best-effort; processo já está morrendo
        }
    }

    /**
     * The signature covers only appId and event. Each of the 32 MAC bytes is formatted as two
     * lowercase hex digits, which gives 64 chars.
     */
    private fun hmacSha256Hex(data: String): String {
        val secret = "HMAC_SECRET_PLACEHOLDER"
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val raw = mac.doFinal(data.toByteArray(Charsets.UTF_8))
        return raw.joinToString("") { "%02x".format(it) }
    }

    private fun loadQueue(context: Context): JSONArray {
        val prefs = context.getSharedPreferences(QUEUE_PREFS, Context.MODE_PRIVATE)
        // A missing or unparsable stored value yields an empty queue instead of an error.
        return try { JSONArray(prefs.getString(QUEUE_KEY, "[]")) } catch (_: Throwable) { JSONArray() }
    }

    private fun saveQueue(context: Context, arr: JSONArray) {
        val trimmed = JSONArray()
        // Only the newest MAX_QUEUE entries are kept. Example: with 23 entries, start is 3, so
        // indexes 3 to 22 survive and the three oldest are dropped.
        val start = maxOf(0, arr.length() - MAX_QUEUE)
        for (i in start until arr.length()) trimmed.put(arr.get(i))
        // commit() (sync) evita perder a fila se o processo morrer entre o
        // salvamento e o flush assíncrono do apply().
        context.getSharedPreferences(QUEUE_PREFS, Context.MODE_PRIVATE)
            .edit().putString(QUEUE_KEY, trimmed.toString()).commit()
    }

    /**
     * Any failure returns 0, which removeFromQueue treats as "never queued".
     */
    private fun addToQueue(context: Context, req: DiagReportRequest): Long = runCatching {
        synchronized(queueLock) {
            // id único derivado do instante — permite remover
            // exatamente esta entrada mesmo se identidade JSON colidir
            val id = (System.nanoTime() xor (System.currentTimeMillis() shl 7)) and Long.MAX_VALUE
            val obj = JSONObject(JsonCodec().encode(req))
            // _ts drives both the 20-second cooldown and the age tag in flushPending.
            obj.put("_ts", System.currentTimeMillis())
            obj.put("_id", id)
            val arr = loadQueue(context)
            arr.put(obj)
            saveQueue(context, arr)
            id
        }
    }.getOrDefault(0L)

    /** Remove o report pelo id único. Robusto a reports idênticos em conteúdo. */
    private fun removeFromQueue(context: Context, queueId: Long) {
        // 0 indica que o report não chegou a ser enfileirado
        if (queueId == 0L) return
        // Load, filter and save all happen under the lock, so an entry added concurrently cannot
        // be lost between the read and the write.
        runCatching {
            synchronized(queueLock) {
                val arr = loadQueue(context)
                val newArr = JSONArray()
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // Entries without an _id read as -1 and are always kept.
                    if (o.optLong("_id", -1L) != queueId) newArr.put(o)
                }
                saveQueue(context, newArr)
            }
        }
    }

    /** Drena a fila persistida em background. */
    fun flushStoredReports(context: Context) {
        val appCtx = context.applicationContext
        // Any error from the drain is swallowed.
        scope.launch { runCatching { flushPending(appCtx) } }
    }

    private suspend fun flushPending(context: Context) {
        // 1 flush por vez — senão flushes concorrentes reenviariam a mesma fila.
        if (!sending.compareAndSet(false, true)) return
        try {
            // SNAPSHOT da fila (não removemos tudo aqui — removemos cada item
            // individualmente em removeFromQueue).
            val snapshot = synchronized(queueLock) {
                val arr = loadQueue(context)
                (0 until arr.length()).map { arr.getJSONObject(it) }
            }
            // Returning here still runs the finally block, which clears the sending flag.
            if (snapshot.isEmpty()) return

            val json = JsonCodec()
            val api = ReportApi.create()
            val now = System.currentTimeMillis()
            // Envia um por um, em série; máximo 6 por ciclo.
            var sent = 0
            for (obj in snapshot) {
                // Only successful sends count toward the six, so skipped or discarded entries do
                // not use up the cycle.
                if (sent >= 6) break
                // Cooldown por item: pula reports enfileirados há menos de 20s
                val lastTs = obj.optLong("_ts", 0L)
                // This skips entries queued in the last 20 seconds, whose own reportEvent send may
                // still be in progress, so they are not sent twice.
                if (lastTs > 0L && now - lastTs < 20_000L) continue
                val queueId = obj.optLong("_id", 0L)
                // Working on a copy leaves the snapshot untouched while the _ts and _id metadata
                // are stripped before decoding.
                val clone = JSONObject(obj.toString())
                clone.remove("_ts")
                clone.remove("_id")
                val req = runCatching { json.decode(clone.toString(), DiagReportRequest::class.java) }.getOrNull()
                if (req == null) {
                    removeFromQueue(context, queueId) // JSON corrompido — desiste
                    continue
                }
                // Reports atrasados ganham tag de idade pro backend saber que são stale
                val ageMin = if (lastTs > 0L) (now - lastTs) / 60_000L else 0L
                val reqWithAge = req.copy(
                    message = (("(atrasado ${ageMin}min) ${req.message ?: ""}".take(500)))
                )
                try {
                    // An IOException ends the cycle, and this entry and all later ones stay queued
                    // for the next drain.
                    api.sendReport(reqWithAge)
                    removeFromQueue(context, queueId)
                    sent++
                } catch (_: IOException) {
                    // Falha de rede: mantém na fila e encerra este ciclo
                    break
                } catch (_: Exception) {
                    // Outros erros: descarta o report
                    removeFromQueue(context, queueId)
                }
            }
        } finally {
            // The flag is cleared even on an exception, so a future drain is never blocked.
            sending.set(false)
        }
    }
}
