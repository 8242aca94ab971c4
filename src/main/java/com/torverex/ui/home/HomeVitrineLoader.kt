package com.torverex.ui.home

import app.account.ClientProvider
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.Request
import tv.home.cards.VodHeroCard

/**
 * Reads the showcases ("vitrines") the panel edits for the home: the movies, series and kids rows
 * and the version they were generated at. Blocking; null when the feed can't be read.
 */
object HomeVitrineLoader {
    class Result(val generatedAt: Long, val movies: List<VodHeroCard>, val series: List<VodHeroCard>, val kids: List<VodHeroCard>)

    private class Card(
        val chid: Int = 0,
        val title: String = "",
        val meta: String = "",
        val poster: String? = null,
        val art: String? = null,
        @SerializedName("tmdb_id") val tmdbId: Int? = null
    )

    private class Feed(
        @SerializedName("generated_at") val generatedAt: Long = 0,
        val movies: List<Card> = emptyList(),
        val series: List<Card> = emptyList(),
        val kids: List<Card> = emptyList()
    )

    fun fetch(url: String): Result? = runCatching {
        val text = ClientProvider.INSTANCE.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            check(response.isSuccessful) { "HTTP ${response.code}" }
            response.body!!.string()
        }
        val feed = Gson().fromJson(text, Feed::class.java)
        fun cards(list: List<Card>) = list.map { VodHeroCard(it.chid, it.title, it.meta, it.poster, it.art, it.tmdbId) }
        Result(feed.generatedAt, cards(feed.movies), cards(feed.series), cards(feed.kids))
    }.getOrNull()
}
