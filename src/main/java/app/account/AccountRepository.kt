package app.account

import android.content.Context
import com.torverex.network.AppAccountResponse
import com.torverex.network.RechargeRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Redeems a recharge code at account.php, for the account saved on this device when there is one.
 */
class AccountRepository {

    suspend fun fetchAccount(context: Context, code: String): Result<AppAccountResponse> = withContext(Dispatchers.IO) {
        runCatching {
            AccountApi.PROVIDER.create().postRecharge(
                "recharge", RechargeRequest(code, DeviceIdentity.deviceId(context), SessionPrefs.getUsername(context))
            )
        }
    }
}
