/*
 * Saves one catalog as JSON in the app's cache directory, together with the channel URL it came
 * from, and gives it back only for that same URL.
 */
package com.torverex.channels

import android.content.Context
import com.google.gson.Gson
import java.io.File

/** Cópia em disco do último catálogo, válida só para a mesma URL de canais. */
class ChannelCatalogStore(context: Context) {
    private val file = File(context.applicationContext.cacheDir, "channel_catalog.json")
    private val gson = Gson()

    private class Entry(val chUrl: String, val catalog: ChannelCatalog)

    /**
     * A missing file, unreadable JSON or a different URL all return null rather than throwing.
     */
    fun read(chUrl: String): ChannelCatalog? = runCatching {
        gson.fromJson(file.readText(), Entry::class.java).takeIf { it.chUrl == chUrl }?.catalog
    }.getOrNull()

    fun write(chUrl: String, catalog: ChannelCatalog) {
        runCatching { file.writeText(gson.toJson(Entry(chUrl, catalog))) }
    }

    fun clear() {
        file.delete()
    }
}
