package com.torverex.vod

import android.content.Context
import app.account.ClientProvider
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Baixa o catálogo de filmes e séries do servidor de VOD com o token da sessão: o JSON
 * (catalog.php na URL de VOD), gravado título a título com a versão da sincronização, ou o banco
 * pré-montado, instalado por inteiro preservando o "continuar assistindo".
 */
class VodSyncService(private val context: Context) {
    private val gson = Gson()

    private class Catalog(val items: List<VodItemEntity> = emptyList(), val sources: List<VodSourceEntity> = emptyList())

    /** Sincroniza pelo JSON; devolve quantos títulos vieram. */
    suspend fun sync(base: String, pin: String, onProgress: ((Int) -> Unit)? = null): Result<Int> = withContext(Dispatchers.IO) {
        runCatching {
            val catalog = download("${base.trimEnd('/')}/catalog.php", pin) { gson.fromJson(it.body!!.charStream(), Catalog::class.java) }
            val dao = VodDatabase.getInstance(context).vodDao()
            val version = System.currentTimeMillis()
            val chunks = catalog.items.chunked(500)
            chunks.forEachIndexed { index, chunk ->
                dao.upsertItems(chunk.map { it.copy(syncVersion = version) })
                dao.deleteSourcesFor(chunk.map { it.chid })
                onProgress?.invoke((index + 1) * 100 / chunks.size)
            }
            catalog.sources.chunked(500).forEach { dao.insertSources(it) }
            dao.deleteStaleItems(version)
            catalog.items.size
        }
    }

    /** Troca o banco local pelo pré-montado de [dbUrl]. */
    suspend fun syncFromPrebuiltDb(dbUrl: String, pin: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val file = File(context.cacheDir, "vod-prebuilt.db")
            download(dbUrl, pin) { response -> file.outputStream().use { response.body!!.byteStream().copyTo(it) } }
            check(VodDatabase.installPrebuilt(context, file)) { "banco de VOD pré-montado inválido" }
        }
    }

    private fun <T> download(url: String, pin: String, read: (Response) -> T): T {
        val request = Request.Builder().url(url).header("Authorization", "Bearer $pin").build()
        return ClientProvider.INSTANCE.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} em $url")
            read(response)
        }
    }
}
