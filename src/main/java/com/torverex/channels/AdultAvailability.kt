package com.torverex.channels

import android.content.Context
import com.torverex.vod.VodRepository

/** Se o serviço tem conteúdo adulto a mostrar na área HOT: no catálogo de VOD ou entre os canais. */
object AdultAvailability {
    suspend fun hasAdult(context: Context): Boolean =
        VodRepository(context).hasAdultContent() ||
            CatalogHolder.catalog?.channels.orEmpty().any { ch -> ch.tags.orEmpty().any { AdultContent.isAdult(it.name?.init) } }
}
