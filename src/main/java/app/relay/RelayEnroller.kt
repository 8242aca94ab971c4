package app.relay

import android.content.Context
import app.account.DeviceIdentity

/**
 * Enrolls the logged-in account's relay in the background and remembers whether the account is a
 * relay host, which decides if the settings show the relay toggle.
 */
object RelayEnroller {
    suspend fun enroll(context: Context, username: String, accountKey: String) {
        val config = RelayRepository.enrollRelay(
            username, DeviceIdentity.deviceId(context), KeyGenerator.keyPairFor(context).publicKey.toBase64()
        ) ?: return
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(accountKey, config.relayHost).apply()
    }

    internal const val PREFS = "relay_hosts"
}
