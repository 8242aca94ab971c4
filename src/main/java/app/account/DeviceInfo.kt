package app.account

import android.os.Build
import java.net.NetworkInterface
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

        /** The network the device is on, from its active interfaces: "ethernet", "wifi" or "outra". */
        fun network(): String {
            val names = runCatching { NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp && !it.isLoopback }.map { it.name } }
                .getOrDefault(emptyList())
            return when {
                names.any { it.startsWith("eth") } -> "ethernet"
                names.any { it.startsWith("wlan") } -> "wifi"
                else -> "outra"
            }
        }

        /** Signal strength and level need the Wi-Fi service; these facts carry no context, so unknown. */
        fun signal(): Int? = null

        fun level(): Int? = null
    }

    fun snapshot(): Snapshot =
        Snapshot(DeviceIdentity.deviceModel(), Build.VERSION.RELEASE, "1.0.17", Locale.getDefault().toLanguageTag())

    val device: Snapshot get() = snapshot()

    fun current(): Snapshot = snapshot()
}
