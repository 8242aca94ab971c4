package com.torverex.channels

import app.account.ClientProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.IOException

/**
 * Baixa a lista de canais da URL do serviço e a grade do EPG, as duas com o token da sessão.
 * Sem EPG (URL ausente ou falha) o catálogo vem sem grade.
 */
class ChannelRepository {
    private val gson = Gson()

    suspend fun loadCatalog(chUrl: String, jwt: String, epgUrl: String?): Result<ChannelCatalog> =
        withContext(Dispatchers.IO) {
            runCatching {
                val channels: List<Channel> = gson.fromJson(get(chUrl, jwt), object : TypeToken<List<Channel>>() {}.type)
                val epg: Map<Int, List<EpgProgram>> = epgUrl?.let { url ->
                    runCatching<Map<Int, List<EpgProgram>>> {
                        gson.fromJson(get(url, jwt), object : TypeToken<Map<Int, List<EpgProgram>>>() {}.type)
                    }.getOrNull()
                }.orEmpty()
                ChannelCatalog(channels, epg)
            }
        }

    private fun get(url: String, jwt: String): String {
        val request = Request.Builder().url(url).header("Authorization", "Bearer $jwt").build()
        ClientProvider.INSTANCE.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} em $url")
            return response.body!!.string()
        }
    }
}
