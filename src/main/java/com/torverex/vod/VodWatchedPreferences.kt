package com.torverex.vod

import android.content.Context

/** As fontes (episódios, filmes) que o usuário assistiu até o fim. */
object VodWatchedPreferences {
    private fun prefs(context: Context) = context.getSharedPreferences("vod_watched_prefs", Context.MODE_PRIVATE)

    fun markWatched(context: Context, sourceId: Int) {
        val watched = prefs(context).getStringSet("watched", emptySet()).orEmpty() + sourceId.toString()
        prefs(context).edit().putStringSet("watched", watched).apply()
    }

    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
