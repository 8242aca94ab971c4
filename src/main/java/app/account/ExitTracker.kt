/*
 * Records how each run of the process ended and reports suspicious endings on the next launch. At
 * startup checkPreviousExit reads what the last run left in the "exit_tracker" preferences:
 * running and clean flags, reason, phase times, boot count, version code and the last memory
 * heartbeat. On Android 11+ it also reads the newest system exit record, logs unclean_exit,
 * anr_stack or self_kill_nav events through DiagnosticsReporter, then resets the state for a fresh
 * "app_start" run and starts the heartbeat thread. During the run, setPhase, the heartbeat and the
 * mark calls keep updating that same state. checkPreviousExit is the only place that sets running
 * to true, so it must run once at launch.
 */
package app.account

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Debug
import android.provider.Settings
import java.io.File

/**
 * Rastreia como o app terminou.
 *
 * Grava nas prefs a fase atual, se a ultima saida foi limpa (e o motivo) e um heartbeat
 * periodico de memoria. No proximo inicio, checkPreviousExit le esse estado e, quando a
 * execucao anterior terminou sem se despedir ou o sistema informa uma falha, registra um
 * evento com os detalhes.
 */
object ExitTracker {

    /**
     * Always goes through the application context, so every caller reads and writes the same
     * preferences file whatever Context it passes.
     */
    private fun getPrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("exit_tracker", Context.MODE_PRIVATE)

    /** Marca a saida atual como limpa, com o motivo informado. */
    fun markCleanExit(context: Context, why: String) {
        saveExitState(context, clean = true, why = why)
    }

    /** Marca a saida atual como NAO limpa; o proximo checkPreviousExit decide o que registrar. */
    fun markUncleanExit(context: Context, why: String) {
        saveExitState(context, clean = false, why = why)
    }

    /**
     * Stores reason "java_crash"; on the next launch isJavaCrash then suppresses the unclean_exit
     * event for that run.
     */
    fun onJavaCrash(context: Context) {
        markUncleanExit(context, "java_crash")
    }

    fun checkPreviousExit(context: Context) {
        try {
            val prefs = getPrefs(context.applicationContext)
            val app = context.applicationContext
            val now = System.currentTimeMillis()
            val bootCount = getBootCount(app)

            val lastWasRunning = prefs.getBoolean("running", false)
            val lastWasClean = prefs.getBoolean("clean", false)
            val lastReason = prefs.getString("reason", null)
            val lastPhase = prefs.getString("phase", "?")
            // Time from start to the last phase change, e.g. started_at 1000 and phase_at 61000
            // give 60000 ms, printed as 60s; a negative value is clamped to 0 before printing.
            val lastAlive = prefs.getLong("phase_at", 0L) - prefs.getLong("started_at", 0L)

            val prevBootCount = prefs.getInt("boot_count", -1)
            // Counts as changed only when both counts are known, e.g. 12 then 13; a -1 on either
            // side counts as unchanged, and a change suppresses the unclean_exit event.
            val bootChanged = bootCount != -1 && prevBootCount != -1 && bootCount != prevBootCount
            val lastVer = prefs.getInt("version_code", -1)
            // The reset at the end stores 10017, so any other stored value, including -1 on the
            // first launch, counts as a version change and suppresses the report.
            val verChanged = lastVer != 10017

            // Motivo de saida informado pelo sistema (Android 11+). Filtramos por timestamp para
            // nao repetir o mesmo evento a cada abertura do app.
            var osExitInfo: String? = null
            // These stay null or false unless a system exit record newer than the last one handled
            // is found.
            var anrTraceSummary: String? = null
            var isUserStop = false
            var isOsCrash = false

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // Pid 0 asks for records of any process of this package, at most 3, and the
                    // newest by timestamp is used.
                    val info = am.getHistoricalProcessExitReasons(app.packageName, 0, 3)
                        .maxByOrNull { it.timestamp }
                    val lastSeen = prefs.getLong("last_exit_ts", 0L)
                    // The timestamp is saved before the record is processed, so the same record is
                    // handled at most once even if a later step throws.
                    if (info != null && info.timestamp > lastSeen) {
                        prefs.edit().putLong("last_exit_ts", info.timestamp).apply()

                        // ApplicationExitInfo gives pss and rss in kB, so 262144 becomes 256MB;
                        // the description is cut to 90 characters.
                        osExitInfo = "os=${exitReasonName(info.reason)}(${info.reason}) " +
                                "st=${info.status} imp=${info.importance} " +
                                "pss=${info.pss / 1024}MB rss=${info.rss / 1024}MB " +
                                "desc=${info.description?.take(90)}"

                        if (info.reason == ApplicationExitInfo.REASON_ANR) {
                            anrTraceSummary = readTraceSummary(info)
                            if (anrTraceSummary != null) {
                                // Only the first 110 characters go into this line; the full
                                // summary is logged separately as anr_stack.
                                osExitInfo += " stk=${anrTraceSummary.take(110)}"
                            }
                        }

                        isOsCrash = info.reason in CRASH_REASONS
                        isUserStop = info.reason in USER_STOP_REASONS
                    }
                } catch (_: Throwable) {
                }
            }

            // Saida limpa a caminho da home com navegacao ainda pendente: registra o contexto.
            if (lastWasRunning && lastWasClean && lastReason != null) {
                // Applies only to a run that ended clean with a reason starting with "home" and
                // containing "|navx="; prev_phase comes from setPhase at "left_app", and the
                // message is capped at 500 characters.
                if (lastReason.startsWith("home") && lastReason.contains("|navx=")) {
                    DiagnosticsReporter.reportEvent(app, "self_kill_nav",
                        "fechou com navegacao pendente: why=$lastReason phase=$lastPhase prev=${prefs.getString("prev_phase", "?")} alive=${lastAlive.coerceAtLeast(0L) / 1000}s".take(500),
                        lastPhase)
                }
            }

            try {
                val hb = prefs.getString("hb", null)
                val hbAt = prefs.getLong("hb_at", 0L)
                // Seconds from the last heartbeat to the last phase change, e.g. phase_at 100000
                // and hb_at 80000 give 20; -1 when no heartbeat was stored.
                val hbGap = if (hbAt > 0L) (prefs.getLong("phase_at", 0L) - hbAt) / 1000 else -1L

                // True when the last run started and was either never marked or marked unclean.
                val wasRunning = lastWasRunning && !lastWasClean
                val isJavaCrash = lastReason == "java_crash"

                // Logs only with the same boot, same version, no user stop and no Java crash, and
                // then either an unmarked or unclean run or a crash reason from the system; a
                // system crash is reported even if the run was marked clean.
                if (!bootChanged && !verChanged && !isUserStop && !isJavaCrash && (wasRunning || isOsCrash)) {
                    val txt = StringBuilder().apply {
                        append("phase=").append(lastPhase).append(" alive=").append(lastAlive.coerceAtLeast(0L) / 1000).append("s")
                        if (lastReason != null) append(" why=").append(lastReason)
                        if (osExitInfo != null) append(' ').append(osExitInfo)
                        if (hb != null) append(" hb=[").append(hb).append("] hbDepoisDaFase=").append(hbGap).append("s")
                    }.toString().take(500)

                    DiagnosticsReporter.reportEvent(app, "unclean_exit", txt, lastPhase)

                    if (anrTraceSummary != null) {
                        DiagnosticsReporter.reportEvent(app, "anr_stack", anrTraceSummary.take(500), lastPhase)
                    }
                }

                // Runs after every read above, so the old values are used before being
                // overwritten; clearing hb and hb_at keeps an old snapshot from being reported
                // against the new run.
                prefs.edit().putBoolean("running", true).putBoolean("clean", false).remove("reason")
                    .putString("phase", "app_start").putLong("started_at", now).putLong("phase_at", now).putInt("boot_count", bootCount).putInt("version_code", 10017).remove("hb").remove("hb_at").apply()

                // The started flag means repeated launch checks in one process start at most one
                // heartbeat thread.
                startHeartbeat(app)
            } catch (_: Throwable) {
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * The name is cut to 40 characters; leaving the app also saves the phase before it as
     * prev_phase, which the self_kill_nav message reports.
     */
    fun setPhase(context: Context, name: String) {
        try {
            val prefs = getPrefs(context)
            val editor = prefs.edit()
            // Ao sair do app, guarda em que fase ele estava antes.
            if (name == "left_app") {
                val prev = prefs.getString("phase", "?")
                editor.putString("prev_phase", prev)
            }
            editor.putString("phase", name.take(40))
                  .putLong("phase_at", System.currentTimeMillis())
                  .apply()
        } catch (t: Throwable) {
            // Nunca derruba a call alheia
        }
    }

    /**
     * Returns -1 when the setting is missing or cannot be read, which checkPreviousExit treats as
     * unknown.
     */
    private fun getBootCount(context: Context): Int {
        return try {
            Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1)
        } catch (t: Throwable) {
            -1
        }
    }

    /**
     * Unlisted codes fall back to "R" plus the number, e.g. 99 gives "R99".
     */
    private fun exitReasonName(reason: Int): String = when (reason) {
        ApplicationExitInfo.REASON_ANR -> "ANR"
        ApplicationExitInfo.REASON_CRASH -> "CRASH"
        ApplicationExitInfo.REASON_CRASH_NATIVE -> "CRASH_NATIVE"
        ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "DEPENDENCY_DIED"
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "EXCESSIVE_RES"
        ApplicationExitInfo.REASON_EXIT_SELF -> "EXIT_SELF"
        ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "INIT_FAIL"
        ApplicationExitInfo.REASON_LOW_MEMORY -> "LOW_MEMORY"
        ApplicationExitInfo.REASON_OTHER -> "OTHER"
        ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "PERMISSION"
        ApplicationExitInfo.REASON_SIGNALED -> "SIGNALED"
        ApplicationExitInfo.REASON_USER_REQUESTED -> "USER_REQUESTED"
        ApplicationExitInfo.REASON_USER_STOPPED -> "USER_STOPPED"
        else -> "R$reason"
    }

    // Heartbeat de memoria: a cada 20s grava nas prefs um retrato do uso de memoria do processo.
    private fun startHeartbeat(context: Context) {
        if (heartbeatStarted) return
        heartbeatStarted = true
        // A daemon thread at minimum priority, so it does not keep the process alive and competes
        // little with app work.
        Thread {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            while (true) {
                try {
                    var vm = -1L
                    var rss = -1L
                    var threads = -1
                    // Values in this file are in kB, so "VmRSS: 123456 kB" keeps only the digits
                    // 123456 and divides by 1024 to give 120 MB; Threads is a plain count.
                    File("/proc/self/status").forEachLine { line ->
                        when {
                            line.startsWith("VmSize:") -> {
                                vm = line.filter { it.isDigit() }.toLongOrNull()?.div(1024) ?: -1L
                            }
                            line.startsWith("VmRSS:") -> {
                                rss = line.filter { it.isDigit() }.toLongOrNull()?.div(1024) ?: -1L
                            }
                            line.startsWith("Threads:") -> {
                                threads = line.filter { it.isDigit() }.toIntOrNull() ?: -1
                            }
                        }
                    }

                    val rt = Runtime.getRuntime()
                    // Java heap in use and its limit, in MB (1048576 bytes each).
                    val jUsed = (rt.totalMemory() - rt.freeMemory()) / 1048576
                    val jMax = rt.maxMemory() / 1048576
                    val nat = Debug.getNativeHeapAllocatedSize() / 1048576
                    val avail = if (am != null) {
                        val mi = ActivityManager.MemoryInfo()
                        am.getMemoryInfo(mi)
                        mi.availMem / 1048576
                    } else -1L

                    // Each snapshot replaces the previous one, and hb_at lets the next launch
                    // compute hbGap.
                    getPrefs(context).edit()
                        .putString("hb", "vm=${vm}M rss=${rss}M thr=$threads jh=$jUsed/${jMax}M nat=${nat}M av=${avail}M")
                        .putLong("hb_at", System.currentTimeMillis())
                        .apply()
                } catch (_: Throwable) {
                }
                // A failed or interrupted sleep is ignored and the loop keeps going.
                try { Thread.sleep(20_000L) } catch (_: Throwable) { }
            }
        }.apply { isDaemon = true; name = "exit-heartbeat"; priority = Thread.MIN_PRIORITY }.start()
    }

    // commit em thread separada, esperando no maximo 150ms.
    private fun saveExitState(context: Context, clean: Boolean, why: String) {
        // The write runs on its own daemon thread and the caller waits at most 150 ms; if commit
        // has not finished by then, the write goes on in the background.
        try {
            val prefs = getPrefs(context)

            val t = Thread {
                writeExitPrefs(prefs, clean, why)
            }
            t.isDaemon = true
            t.start()
            // Timeout curto: se o commit nao terminou em 150ms, segue sem bloquear.
            t.join(150)
        } catch (_: Throwable) {
        }
    }

    /**
     * commit is synchronous, so the 150 ms join in saveExitState waits on the actual disk write
     * rather than on a queued apply.
     */
    private fun writeExitPrefs(prefs: android.content.SharedPreferences, clean: Boolean, why: String) {
        try {
            prefs.edit().putBoolean("clean", clean).putString("reason", why).commit()
        } catch (_: Throwable) {
        }
    }

    /**
     * Volatile so the heartbeat thread's started state is seen across threads.
     */
    @Volatile
    private var heartbeatStarted = false

    // Motivos do sistema que contam como saida com defeito para o evento unclean_exit.
    private val CRASH_REASONS = setOf(
        ApplicationExitInfo.REASON_CRASH_NATIVE,
        ApplicationExitInfo.REASON_ANR,
        ApplicationExitInfo.REASON_INITIALIZATION_FAILURE,
        ApplicationExitInfo.REASON_LOW_MEMORY,
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE,
        ApplicationExitInfo.REASON_DEPENDENCY_DIED,
        ApplicationExitInfo.REASON_OTHER
    )

    // Encerramento pedido pelo usuario; nesses casos nao loga evento.
    private val USER_STOP_REASONS = setOf(
        ApplicationExitInfo.REASON_USER_STOPPED,
        ApplicationExitInfo.REASON_USER_REQUESTED
    )

    // Resume a pilha da thread "main" do trace de um ANR: le no maximo 256KB, guarda ate 22
    // frames (ate 2 nativos), encurtando prefixos de pacote, unidos por "<".
    private fun readTraceSummary(info: ApplicationExitInfo): String? {
        return try {
            // No trace stream for this record means no summary.
            val stream = info.getTraceInputStream() ?: return null
            stream.use { input ->
                var bytesRead = 0
                // The limit is counted in characters plus one per line, so it only approximates
                // bytes.
                val maxBytes = 256 * 1024
                var mainFound = false
                var nativeFrames = 0
                val frames = mutableListOf<String>()
                input.bufferedReader().useLines { lines ->
                    for (line in lines) {
                        bytesRead += line.length + 1
                        if (bytesRead > maxBytes) break
                        if (!mainFound) {
                            // Skips lines until the header of the thread named main; the first
                            // blank line after it ends that thread's block.
                            if (line.startsWith("\"main\" ")) mainFound = true
                            continue
                        }
                        val t = line.trim()
                        if (t.isEmpty()) break
                        // Frames "at" e linhas de lock truncados a 60 chars; nativos a 40.
                        when {
                            t.startsWith("at ") -> {
                                // Drops the arguments and shortens package prefixes, e.g. "at
                                // com.example.ui.Foo.bar(Foo.kt:10)" gives "ui.Foo.bar".
                                val fn = t.removePrefix("at ").substringBefore('(')
                                    .replace("com.example.", "").replace("java.util.", "ju.")
                                    .replace("androidx.", "x.").replace("android.", "a.")
                                    .replace("kotlinx.coroutines.", "kc.").take(60)
                                frames.add(fn)
                            }
                            t.startsWith("- waiting") || t.startsWith("- locked") -> {
                                frames.add(t.take(60))
                            }
                            t.startsWith("native:") && nativeFrames < 2 -> {
                                nativeFrames++
                                val fn = t.substringAfter('(', "").substringBefore('+').take(40)
                                frames.add("N:$fn")
                            }
                        }
                        // Stops at 22 frames even if the block goes on.
                        if (frames.size >= 22) break
                    }
                }
                // Frames are joined innermost first, e.g. "ui.Foo.bar<a.os.Looper.loop"; null when
                // no frame was found, so the caller logs no stack.
                if (frames.isEmpty()) null else frames.joinToString("<")
            }
        } catch (_: Throwable) {
            null
        }
    }
}
