package app.account

import android.content.Context

/**
 * Who sends a diagnostics report: this device, and this client app and version.
 */
object AppIdentity {

    fun appId(context: Context): String = DeviceIdentity.deviceId(context)

    fun clientKey(): String? = "neon/1.0.17"
}
