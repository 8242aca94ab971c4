package relay

import android.content.Context
import app.relay.RelayEnroller

/** Whether [account] is a relay host, as its last relay enrollment said. */
object RelayHostCheck {
    fun isRelayHost(context: Context, account: String): Boolean =
        context.applicationContext.getSharedPreferences(RelayEnroller.PREFS, Context.MODE_PRIVATE).getBoolean(account, false)
}
