package com.torverex.channels

import android.content.Context

/** O PIN do controle dos pais, de 4 dígitos; até ser trocado, vale o de fábrica. */
object ParentalPinPreferences {
    private const val DEFAULT_PIN = "0000"

    fun getPin(context: Context): String = prefs(context).getString("pin", null) ?: DEFAULT_PIN

    private fun prefs(context: Context) = context.getSharedPreferences("parental_pin_prefs", Context.MODE_PRIVATE)

    fun setPin(context: Context, pin: String) {
        prefs(context).edit().putString("pin", pin).apply()
    }
}
