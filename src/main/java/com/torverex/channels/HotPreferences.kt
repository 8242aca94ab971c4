package com.torverex.channels

import android.content.Context

/** Se a área HOT (conteúdo adulto) está ligada neste aparelho; começa desligada. */
object HotPreferences {
    private fun prefs(context: Context) = context.getSharedPreferences("hot_prefs", Context.MODE_PRIVATE)

    fun isEnabled(context: Context): Boolean = prefs(context).getBoolean("enabled", false)

    fun setEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean("enabled", enabled).apply()
    }
}
