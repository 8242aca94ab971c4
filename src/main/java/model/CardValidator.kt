package model

import app.account.ClientProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** Whether a hero card's image loads: its URL answers with success. */
object CardValidator {
    suspend fun isValid(url: String?): Boolean = if (url.isNullOrBlank()) false else withContext(Dispatchers.IO) {
        runCatching {
            ClientProvider.INSTANCE.client.newCall(Request.Builder().url(url).head().build()).execute().use { it.isSuccessful }
        }.getOrDefault(false)
    }
}
