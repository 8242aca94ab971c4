package com.torverex.channels

import android.content.Context

/** Os lembretes de programas marcados pelo usuário. */
object RemindersPreferences {
    private fun prefs(context: Context) = context.getSharedPreferences("reminders_prefs", Context.MODE_PRIVATE)

    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
