package com.torverex.channels

import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * Começa a resolver o catálogo de canais cedo (abertura, primeira carga) para que a Home o
 * encontre pronto; uma tentativa que terminou sem catálogo é refeita na próxima chamada.
 */
object CatalogWarmer {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var pending: Deferred<ChannelCatalog?>? = null

    @Synchronized
    fun prefetch(context: Context): Deferred<ChannelCatalog?> {
        pending?.takeIf { !it.isCompleted }?.let { return it }
        CatalogHolder.catalog?.let { return CompletableDeferred(it) }
        val appContext = context.applicationContext
        return scope.async { runCatching { LiveChannelResolver().resolveCatalog(appContext) }.getOrNull() }
            .also { pending = it }
    }

    suspend fun await(context: Context): ChannelCatalog? = prefetch(context).await()
}
