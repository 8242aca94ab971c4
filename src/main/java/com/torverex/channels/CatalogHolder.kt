package com.torverex.channels

import java.util.concurrent.CopyOnWriteArrayList

/** O catálogo de canais em memória, e quem quer saber quando ele é trocado por um mais novo. */
object CatalogHolder {
    @Volatile
    var catalog: ChannelCatalog? = null

    private val listeners = CopyOnWriteArrayList<(ChannelCatalog) -> Unit>()

    fun addListener(listener: (ChannelCatalog) -> Unit) {
        listeners += listener
    }

    fun removeListener(listener: (ChannelCatalog) -> Unit) {
        listeners -= listener
    }

    fun notifyRefreshed() {
        val current = catalog ?: return
        listeners.forEach { it(current) }
    }
}
