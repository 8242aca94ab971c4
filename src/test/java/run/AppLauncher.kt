package run

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the program the way its users do, with Robolectric as the device: the manifest's launcher
 * activity, against the server that `-Dtorverex.server` names, following the app's own routing until a
 * screen stays open; then prints that screen and its visible texts. Not a test: it runs only when named,
 * `mvn -q test -Dtest=AppLauncher -Dtorverex.server=http://127.0.0.1:8080`.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val launcher = context.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        var screen: Activity = open(launch.setClassName(launcher.packageName, launcher.name))
        while (true) {
            val next = nextScreen(screen) ?: break
            screen = open(next)
        }
        println("Tela: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  " + it.replace("\n", "\n  ")) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** The screen [screen] opens, letting the app run (clock included) for up to 15 s of real time. */
    private fun nextScreen(screen: Activity): Intent? {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(screen).nextStartedActivity?.let { return it }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
