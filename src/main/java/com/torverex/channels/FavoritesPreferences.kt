/*
 * Favorites live in the private "favorites_prefs" store; clear wipes every key there and writes it
 * asynchronously through apply.
 */
package com.torverex.channels

import android.content.Context

/** Os canais favoritos do usuário. */
object FavoritesPreferences {
    private fun prefs(context: Context) = context.getSharedPreferences("favorites_prefs", Context.MODE_PRIVATE)

    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
