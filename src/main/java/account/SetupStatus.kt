package account

import android.content.Context
import app.account.SessionState

/**
 * Whether the app has its configuration: the gateway config was fetched in this run. Without it
 * the start screen says that the server couldn't be reached yet.
 */
object SetupStatus {

    fun isConfigured(context: Context): Boolean = SessionState.gatewayConfig != null
}
