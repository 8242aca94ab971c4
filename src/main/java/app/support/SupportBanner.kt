package app.support

import android.app.Activity
import android.widget.TextView
import app.account.DeviceIdentity
import app.account.ExitTracker
import app.account.SupportInfo

/** The support line at the foot of the entry screens, and the screen that is open. */
object SupportBanner {

    /** Shows account, last reason and device, as support asks for them. */
    fun bind(activity: Activity, textView: TextView) {
        textView.text = SupportInfo.instance.describe(activity, DeviceIdentity.deviceId(activity))
    }

    /** Records the open screen as the app's phase, which the next start reports after a crash. */
    fun track(activity: Activity, screenName: String) {
        ExitTracker.setPhase(activity, screenName)
    }
}
