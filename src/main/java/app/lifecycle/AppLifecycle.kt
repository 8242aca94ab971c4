package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.account.DeviceIdentity
import app.account.DiagnosticsReporter
import app.account.EmailNormalizer
import app.account.ExitTracker
import app.account.HostPool
import app.account.PresenceApi
import app.account.SessionPrefs
import app.security.IntegrityGuard
import com.torverex.network.PresenceBeatRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The app's start hook, run once per process from the opening screen: the integrity guard first,
 * then the exit tracker, the crash handler and stored reports, the host pool and the presence
 * heartbeat. It also counts the open screens, so leaving the app is recorded as the "left_app" phase,
 * except while a system dialog (permission, VPN consent) covers the app between
 * [beginNavGuard] and [endNavGuard].
 */
object AppLifecycle : Application.ActivityLifecycleCallbacks {

    private const val PRESENCE_INTERVAL_MS = 60_000L

    private var application: Application? = null
    private var presenceJob: Job? = null
    private var startedScreens = 0
    private var navGuards = 0

    fun register(application: Application) {
        if (this.application === application) return
        this.application = application
        IntegrityGuard.instance.guard(application)
        ExitTracker.checkPreviousExit(application)
        DiagnosticsReporter.installUncaughtHandler(application)
        DiagnosticsReporter.flushStoredReports(application)
        HostPool.INSTANCE.init(application)
        startedScreens = 0
        navGuards = 0
        application.registerActivityLifecycleCallbacks(this)
        presenceJob?.cancel()
        presenceJob = CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            while (true) {
                val user = SessionPrefs.getUsername(application)
                if (SessionPrefs.isLoggedIn(application) && !user.isNullOrBlank()) {
                    runCatching {
                        PresenceApi.Companion.create().beat(
                            "beat",
                            PresenceBeatRequest(EmailNormalizer.stripDefaultDomain(user), DeviceIdentity.deviceId(application)),
                        )
                    }
                }
                delay(PRESENCE_INTERVAL_MS)
            }
        }
    }

    fun beginNavGuard() {
        navGuards++
    }

    /** Tolerates a call with no guard open (a screen may end one it never began). */
    fun endNavGuard() {
        if (navGuards > 0) navGuards--
    }

    override fun onActivityStarted(activity: Activity) {
        startedScreens++
    }

    override fun onActivityStopped(activity: Activity) {
        startedScreens--
        if (startedScreens <= 0 && navGuards == 0 && !activity.isChangingConfigurations) {
            ExitTracker.setPhase(activity, "left_app")
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
