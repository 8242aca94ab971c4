/*
 * The relay tunnel: connects this device's key to the relay (relay.php) and brings up the VPN
 * interface of RelayVpnService with the address the relay gave. Forwarding packets between that
 * interface and the relay is not built here: a stand-in for the relay's transport, where the relay
 * endpoints of the stub backend answer as the relay.
 */
package app.relay

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import app.account.DeviceIdentity
import com.wireguard.crypto.KeyPair

object RelayTunnel {
    @Volatile
    private var up: Context? = null

    fun isTunnelUp(): Boolean = up != null

    suspend fun startTunnel(context: Context, keys: KeyPair, config: RelayConfig): Boolean {
        val address = config.address ?: return false
        val appContext = context.applicationContext
        if (!RelayRepository.connect(DeviceIdentity.deviceId(appContext), keys.publicKey.toBase64())) return false
        appContext.startService(Intent(appContext, RelayVpnService::class.java).putExtra(RelayVpnService.EXTRA_ADDRESS, address))
        up = appContext
        return true
    }

    suspend fun stopTunnel() {
        val context = up ?: return
        up = null
        context.stopService(Intent(context, RelayVpnService::class.java))
        RelayRepository.disconnect(DeviceIdentity.deviceId(context))
    }
}

/** The VPN interface of the relay tunnel, with the address the relay assigned and every route. */
class RelayVpnService : VpnService() {
    private var tun: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val address = intent?.getStringExtra(EXTRA_ADDRESS) ?: return START_NOT_STICKY
        tun?.close()
        tun = Builder().setSession("Relay")
            .addAddress(address.substringBefore('/'), address.substringAfter('/', "32").toInt())
            .addRoute("0.0.0.0", 0)
            .establish()
        return START_STICKY
    }

    override fun onDestroy() {
        tun?.close()
        tun = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ADDRESS = "relay.address"
    }
}
