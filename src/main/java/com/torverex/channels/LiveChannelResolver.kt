/*
 * Resolves the live channel catalog from an in-memory holder, then a disk cache keyed by the
 * channel URL, then a remote load. When memory is empty, the stored username and password are sent
 * to authentication to get the channel URL, token and EPG URL. A disk hit is returned at once
 * while a shared companion-scope job reloads the catalog, rewrites the disk cache, replaces the
 * in-memory catalog and notifies observers.
 */
package com.torverex.channels

import app.account.GatewayAuthManager
import app.account.SessionPrefs
import app.account.SessionState
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Resolve o catálogo de canais ao vivo (IPTV).
 *
 * Estratégia, na ordem:
 *  1. [CatalogHolder] em memória;
 *  2. cache em disco para a `chUrl` corrente, com um refresh disparado em segundo plano;
 *  3. busca remota, gravada depois no cache em disco.
 */
class LiveChannelResolver {

    private val authRepository = GatewayAuthManager()
    private val channelRepository = ChannelRepository()

    /**
     * Obtém o catálogo após limpar o cache em memória e o cache em disco.
     */
    suspend fun forceRefresh(context: Context): ChannelCatalog? {
        // Clearing both caches makes resolveCatalog skip both cache steps and go straight to
        // authentication and the remote load, so it returns null if either of those fails.
        ChannelCatalogStore(context).clear()
        CatalogHolder.catalog = null
        return resolveCatalog(context)
    }

    suspend fun resolveCatalog(context: Context): ChannelCatalog? {
        // A catalog already held in memory short-circuits everything, including authentication.
        CatalogHolder.catalog?.let { return it }

        val appContext = context.applicationContext
        val username = SessionPrefs.getUsername(appContext)
        val password = SessionPrefs.getPassword(appContext)

        val service = authRepository.authenticate(username, password).getOrNull()?.service
        val chUrl = service?.chUrl
        val jwt = service?.token
        // A failed authentication, or a missing or blank channel URL or token, ends resolution
        // with null without reading the disk cache, since that cache is keyed by chUrl.
        if (service == null || chUrl.isNullOrBlank() || jwt.isNullOrBlank()) return null

        // O epgUrl do gateway-config tem precedência; o do serviço é o fallback.
        val epgUrl = SessionState.gatewayConfig?.epgUrl ?: service.epgUrl
        val store = ChannelCatalogStore(appContext)

        // cache em disco para a chUrl corrente
        store.read(chUrl)?.let { fresh ->
            CatalogHolder.catalog = fresh
            // atualiza o cache em segundo plano
            refreshInBackground(chUrl, jwt, epgUrl, store)
            // The cached catalog is returned without waiting for the refresh, and callers learn of
            // a newer one only through the holder's notification.
            return fresh
        }

        // A failed remote load yields null and leaves the disk cache untouched.
        val remote = channelRepository.loadCatalog(chUrl, jwt, epgUrl).getOrNull() ?: return null
        store.write(chUrl, remote)
        CatalogHolder.catalog = remote
        CatalogHolder.notifyRefreshed()
        return remote
    }

    /** Verdadeiro se o canal tiver ao menos uma fonte com endereço não vazio. */
    fun hasSource(channel: Channel): Boolean =
        channel.sources?.firstOrNull { !it.address.isNullOrBlank() }?.address?.isNotBlank() == true

    companion object {
        private const val TAG = "LiveChannelResolver"

        // Escopo próprio para o refresh de fundo; falhas são apenas logadas.
        private val refreshScope = CoroutineScope(
            SupervisorJob() + Dispatchers.IO +
                CoroutineExceptionHandler { _, error ->
                    Log.w(TAG, "refresh de fundo do catálogo falhou", error)
                }
        )

        // Guarda contra disparos concorrentes do refresh de fundo.
        @Volatile
        private var refreshJob: Job? = null

        private fun refreshInBackground(
            chUrl: String,
            token: String,
            epgUrl: String?,
            store: ChannelCatalogStore
        ) {
            // While a job is active, a new request is dropped rather than queued.
            if (refreshJob?.isActive == true) return
            refreshJob = refreshScope.launch {
                // A failed load leaves the disk cache and holder unchanged and notifies no
                // observers.
                val fresh = ChannelRepository().loadCatalog(chUrl, token, epgUrl).getOrNull()
                    ?: return@launch
                store.write(chUrl, fresh)
                CatalogHolder.catalog = fresh
                // avisa os observadores de que o catálogo mudou
                CatalogHolder.notifyRefreshed()
            }
        }
    }
}
