package com.torverex.channels

import android.content.Context

/** O PIN do controle dos pais, de 4 dígitos. */
object ParentalPinPreferences {
    private fun prefs(context: Context) = context.getSharedPreferences("parental_pin_prefs", Context.MODE_PRIVATE)

    fun setPin(context: Context, pin: String) {
        prefs(context).edit().putString("pin", pin).apply()
    }
}
