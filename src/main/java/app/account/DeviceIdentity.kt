package app.account

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

/**
 * The one id this device is known by on the servers (trial, device limit, pairing, reports):
 * Android's ANDROID_ID, or, where there is none, a random id kept in the app's preferences.
 */
object DeviceIdentity {

    fun deviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrBlank()) return androidId
        val prefs = context.applicationContext.getSharedPreferences("device_identity", Context.MODE_PRIVATE)
        return prefs.getString("id", null) ?: UUID.randomUUID().toString().replace("-", "").take(16)
            .also { prefs.edit().putString("id", it).apply() }
    }

    fun deviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
}
