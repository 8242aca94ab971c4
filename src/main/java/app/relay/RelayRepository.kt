package app.relay

import app.account.ClientProvider
import app.account.StringTable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** What the relay gives an enrolled device: its tunnel address and whether the account is a relay host. */
data class RelayConfig(
    val ok: Boolean = false,
    val address: String? = null,
    val endpoint: String? = null,
    @SerializedName("server_key") val serverKey: String? = null,
    @SerializedName("relay_host") val relayHost: Boolean = false
)

/** The relay calls of relay.php on the app's API: enroll, unenroll, connect and disconnect a device key. */
object RelayRepository {
    private val gson = Gson()

    /** The relay config for this device and key, or null when the relay refused or wasn't reached. */
    suspend fun enrollRelay(username: String, deviceId: String, publicKey: String, force: Boolean = false): RelayConfig? =
        call("enroll", mapOf("username" to username, "device_id" to deviceId, "public_key" to publicKey, "force" to force))

    /** True when the relay dropped this device's key. */
    suspend fun unenrollRelay(username: String, deviceId: String, publicKey: String): Boolean =
        call("unenroll", mapOf("username" to username, "device_id" to deviceId, "public_key" to publicKey)) != null

    internal suspend fun connect(deviceId: String, publicKey: String): Boolean =
        call("connect", mapOf("device_id" to deviceId, "public_key" to publicKey)) != null

    internal suspend fun disconnect(deviceId: String) = call("disconnect", mapOf("device_id" to deviceId))

    private suspend fun call(action: String, body: Map<String, Any>): RelayConfig? = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder().url("${StringTable.shared.mainValue}relay.php?action=$action")
                .post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
            ClientProvider.INSTANCE.client.newCall(request).execute().use { gson.fromJson(it.body!!.charStream(), RelayConfig::class.java) }
        }.getOrNull()?.takeIf { it.ok }
    }
}
