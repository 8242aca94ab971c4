package com.torverex.vod

import android.content.Context

/** Os filmes e séries favoritos do usuário. */
object VodFavoritesPreferences {
    private fun prefs(context: Context) = context.getSharedPreferences("vod_favorites_prefs", Context.MODE_PRIVATE)

    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
