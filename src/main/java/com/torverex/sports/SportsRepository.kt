package com.torverex.sports

import app.account.SportsApi
import com.torverex.network.SportsOverridesResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Os jogos de hoje e de amanhã (no horário de Brasília) com os ajustes do editor, de sports.php.
 * Uma falha dá um dia sem jogos.
 */
class SportsRepository {

    suspend fun todayGames(): SportsOverridesResponse = gamesOn(0)

    suspend fun tomorrowGames(): SportsOverridesResponse = gamesOn(1)

    private suspend fun gamesOn(daysFromToday: Int): SportsOverridesResponse = withContext(Dispatchers.IO) {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("America/Sao_Paulo") }
        val date = format.format(Date(System.currentTimeMillis() + daysFromToday * 86_400_000L))
        runCatching { SportsApi.PROVIDER.create().fetchSportsOverrides("neon", date) }.getOrNull() ?: SportsOverridesResponse()
    }
}
