package app.device

import account.DeviceRemote
import app.account.SupportState
import android.content.Context

/**
 * Checks a device key through DeviceRemote. Fails open when the key is blank or the request
 * fails.
 */
object DeviceAccessGate {

    enum class AccessResult { OK, LIMIT, BLOCKED }

    /** No key known -> OK (nothing to check against). */
    suspend fun checkDeviceAccess(context: Context, deviceKey: String): AccessResult {
        val accountKey = deviceKey.takeIf { it.isNotBlank() } ?: return AccessResult.OK
        val response = DeviceRemote().check(context, accountKey).getOrNull() ?: return AccessResult.OK
        return when {
            response.blocked -> {
                SupportState.account = response.blockedBy
                AccessResult.BLOCKED
            }
            response.limitReached -> {
                SupportState.accountKey = accountKey
                SupportState.devices = response.devices
                AccessResult.LIMIT
            }
            else -> AccessResult.OK
        }
    }

    /**
     * Returns false only when the response is ok and blocked. Fails open if the request fails.
     * On block, records blockedBy in SupportState.account, where the screens read it.
     */
    suspend fun isAllowed(context: Context, deviceKey: String): Boolean {
        val accountKey = deviceKey.takeIf { it.isNotBlank() } ?: return true
        val lookup = DeviceRemote().fetchStatus(context, accountKey).getOrNull() ?: return true
        val blocked = lookup.ok && lookup.blocked
        if (blocked) SupportState.account = lookup.blockedBy
        return !blocked
    }
}
