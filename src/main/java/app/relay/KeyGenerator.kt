package app.relay

import android.content.Context
import com.wireguard.crypto.Key
import com.wireguard.crypto.KeyPair

/** This device's relay key pair, made once and kept, so enroll and unenroll name the same public key. */
object KeyGenerator {
    @Synchronized
    fun keyPairFor(context: Context): KeyPair {
        val prefs = context.applicationContext.getSharedPreferences("relay_keys", Context.MODE_PRIVATE)
        prefs.getString("private", null)?.let { saved -> runCatching { return KeyPair(Key.fromBase64(saved)) } }
        return KeyPair().also { prefs.edit().putString("private", it.privateKey.toBase64()).apply() }
    }
}
