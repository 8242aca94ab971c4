package tracking

import android.app.Activity
import android.widget.TextView
import app.support.SupportBanner

/** The start screen's name for [SupportBanner]. */
object ScreenTracker {
    fun bindSupportText(activity: Activity, textView: TextView) = SupportBanner.bind(activity, textView)

    fun logScreen(activity: Activity, name: String) = SupportBanner.track(activity, name)
}
