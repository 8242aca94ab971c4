package com.torverex.channels

import android.content.Context

/** O último canal assistido, por onde o player ao vivo recomeça. */
object LastChannelPreferences {
    private fun prefs(context: Context) = context.getSharedPreferences("last_channel_prefs", Context.MODE_PRIVATE)

    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
