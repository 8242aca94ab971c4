package app.account

import android.os.Build
import java.util.Locale

/**
 * Facts of this device and of the app build, read when asked, for reports and support texts.
 */
object DeviceInfo {

    class Snapshot(
        val model: String?,
        val osVersion: String?,
        val appVersion: String?,
        val locale: String?
    ) {
        /** One line for support texts, e.g. "Xiaomi MIBOX4 (Android 9)". */
        val summary: String get() = "$model (Android $osVersion)"
    }

    fun snapshot(): Snapshot =
        Snapshot(DeviceIdentity.deviceModel(), Build.VERSION.RELEASE, "1.0.17", Locale.getDefault().toLanguageTag())

    val device: Snapshot get() = snapshot()
}
