package account

import android.content.Context
import app.account.DeviceApi
import app.account.DeviceIdentity
import app.account.EmailNormalizer
import com.torverex.network.DeviceBindRequest
import com.torverex.network.DeviceResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Device limit and block calls of device.php for this device under one account. The key is the
 * account's username, sent without the default e-mail domain so that both forms the screens pass
 * name the same account.
 */
class DeviceRemote {

    /** Binds this device to the account; the answer tells a reached limit or a block. */
    suspend fun check(context: Context, key: String): Result<DeviceResponse> =
        call(context, key) { api, request -> api.bindDevice("bind", request) }

    /** Asks whether this device is blocked, without binding it. */
    suspend fun fetchStatus(context: Context, key: String): Result<DeviceResponse> =
        call(context, key) { api, request -> api.checkDevice("check", request) }

    private suspend fun call(
        context: Context,
        key: String,
        block: suspend (DeviceApi, DeviceBindRequest) -> DeviceResponse?
    ): Result<DeviceResponse> = withContext(Dispatchers.IO) {
        runCatching {
            val request = DeviceBindRequest(
                EmailNormalizer.stripDefaultDomain(key),
                DeviceIdentity.deviceId(context),
                DeviceIdentity.deviceModel()
            )
            checkNotNull(block(DeviceApi.factory.create(), request)) { "device.php sem resposta" }
        }
    }
}
