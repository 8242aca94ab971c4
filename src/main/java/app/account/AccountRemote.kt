package app.account

import android.content.Context
import com.torverex.network.AppAccountResponse
import com.torverex.network.DemoRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks account.php for this device's DEMO account. The shared client already retries, so a
 * failure here is final.
 */
class AccountRemote {

    suspend fun requestAccount(context: Context): Result<AppAccountResponse> = withContext(Dispatchers.IO) {
        runCatching {
            AccountApi.PROVIDER.create().postDemoAccount(
                "demo", DemoRequest(DeviceIdentity.deviceId(context), DeviceIdentity.deviceModel())
            )
        }
    }
}
