package com.torverex.ui.home

import android.content.Context
import cards.HomeCard
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The home rows kept on disk between runs: the hero snapshot and the last sports row. */
object HeroCacheStore {
    private val gson = Gson()

    data class TvAltaDto(val chid: Int, val programName: String, val channelName: String, val logoUrl: String?, val artUrl: String?)

    data class VodDto(val chid: Int, val title: String, val meta: String, val posterUrl: String?, val artUrl: String?, val tmdbId: Int?)

    data class Snapshot(
        val savedAt: Long,
        val tvAlta: List<TvAltaDto>,
        val movies: List<VodDto>,
        val series: List<VodDto>,
        val kids: List<VodDto>,
        val moviesAt: Long,
        val seriesAt: Long,
        val kidsAt: Long
    )

    private fun heroFile(context: Context) = File(context.applicationContext.filesDir, "home_hero.json")

    private fun sportsFile(context: Context) = File(context.applicationContext.filesDir, "home_sports.json")

    fun load(context: Context): Snapshot? = runCatching { gson.fromJson(heroFile(context).readText(), Snapshot::class.java) }.getOrNull()

    fun save(context: Context, snapshot: Snapshot) {
        runCatching { heroFile(context).writeText(gson.toJson(snapshot)) }
    }

    suspend fun loadSports(context: Context): List<HomeCard> = withContext(Dispatchers.IO) {
        runCatching<List<HomeCard>> { gson.fromJson(sportsFile(context).readText(), object : TypeToken<List<HomeCard>>() {}.type) }
            .getOrNull().orEmpty()
    }

    fun saveSports(context: Context, cards: List<HomeCard>) {
        runCatching { sportsFile(context).writeText(gson.toJson(cards)) }
    }
}
