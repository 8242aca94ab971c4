package com.torverex.vod

import android.content.Context
import app.account.SessionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * Dono da sincronização do VOD do app: uma por vez (quem pede durante uma já em curso espera a
 * mesma), pelo banco pré-montado quando há URL dele e pelo JSON quando não há ou ele falha. Lembra
 * que a primeira sincronização completa aconteceu e qual versão de cache do gateway está aplicada.
 */
object VodSyncManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var running: Deferred<Result<Unit>>? = null

    private fun prefs(context: Context) = context.getSharedPreferences("vod_sync", Context.MODE_PRIVATE)

    fun hasCompletedFullSync(context: Context): Boolean = prefs(context).getBoolean("full_sync_done", false)

    /** O gateway pede outra versão do catálogo que a aplicada. */
    fun shouldForceVodRefresh(context: Context, cacheVersion: String?): Boolean =
        !cacheVersion.isNullOrBlank() && cacheVersion != prefs(context).getString("cache_version", null)

    /** Começa a sincronização em segundo plano, sem esperar. */
    fun prefetch(context: Context, vodUrl: String, token: String, vodDbUrl: String?) {
        start(context.applicationContext, vodUrl, token, vodDbUrl, SessionState.gatewayConfig?.vodCacheVersion)
    }

    suspend fun await(context: Context, baseUrl: String, token: String, dbUrl: String?, cacheVersion: String?): Result<Unit> =
        start(context.applicationContext, baseUrl, token, dbUrl, cacheVersion).await()

    @Synchronized
    private fun start(context: Context, baseUrl: String, token: String, dbUrl: String?, cacheVersion: String?): Deferred<Result<Unit>> =
        running?.takeIf { it.isActive } ?: scope.async {
            val repository = VodRepository(context)
            val prebuilt = dbUrl?.takeIf { it.isNotBlank() }?.let { repository.syncFromPrebuiltDb(it, token) }
            val result = if (prebuilt?.isSuccess == true) prebuilt else repository.forceSync(baseUrl, token).map { }
            result.onSuccess {
                prefs(context).edit().putBoolean("full_sync_done", true).putString("cache_version", cacheVersion).apply()
            }
        }.also { running = it }
}
