/*
 * Finds live sports events in the program guide: visible sports-tagged channels with a non-blank
 * source address are scanned in catalog order. Each current program title that looks like an event
 * is stripped of an AO VIVO or VT prefix, deduplicated on its cleaned lowercase form and split
 * into sport and home/away teams.
 */
package com.torverex.channels

object SportsEpgSelector {

    fun liveEvents(catalog: ChannelCatalog, now: Long = System.currentTimeMillis(), limit: Int = 8): List<EpgSportsEvent> {
        val seen = LinkedHashSet<String>()
        // The sequence is lazy, so scanning stops once limit events are collected; a negative
        // limit becomes 0 and yields an empty list.
        return catalog.visibleChannels
            .asSequence()
            .filter { it.isSportsChannel() && it.hasSource() }
            .mapNotNull { ch ->
                val title = catalog.currentProgram(ch.chid, now)?.name?.trim().orEmpty()
                if (title.isEmpty() || !looksLikeEvent(title)) return@mapNotNull null
                // O mesmo jogo pode aparecer em vários canais; a chave do evento mostra cada jogo uma vez só.
                val key = cleanTitle(title).lowercase()
                if (key.isBlank() || !seen.add(key)) return@mapNotNull null
                // Example: "AO VIVO: BRASIL x ARGENTINA - Eliminatórias" cleans to "BRASIL x
                // ARGENTINA - Eliminatórias", giving home BRASIL, away ARGENTINA and vt false.
                val (home, away) = teamsOf(cleanTitle(title))
                EpgSportsEvent(
                    channel = ch,
                    title = cleanTitle(title),
                    sportLabel = sportOf(cleanTitle(title)),
                    homeTeam = home,
                    awayTeam = away,
                    isVt = title.trimStart().startsWith("VT", ignoreCase = true)
                )
            }
            .take(limit.coerceAtLeast(0))
            .toList()
    }

    private fun Channel.isSportsChannel(): Boolean =
        tags.orEmpty().any { it.name?.init?.contains("ESPORTES", ignoreCase = true) == true }
    private fun Channel.hasSource(): Boolean = sources?.any { !it.address.isNullOrBlank() } == true

    /**
     * A title counts as an event if it has a spaced x, vs or versus separator, or if it starts
     * with AO VIVO and names a known sport.
     */
    private fun looksLikeEvent(title: String): Boolean =
        VERSUS.containsMatchIn(title) ||
            (title.trimStart().startsWith("AO VIVO", ignoreCase = true) && SPORTS.any { it.second.containsMatchIn(title) })

    /**
     * List order decides overlaps: "UFC Fight Night" matches both UFC and MMA and gets UFC. No
     * match gives an empty string.
     */
    private fun sportOf(title: String): String =
        SPORTS.firstOrNull { it.second.containsMatchIn(title) }?.first.orEmpty()

    // "BRASIL vs ARGENTINA" → (mandante, visitante)
    private val VERSUS = Regex("""(?i)\s(x|vs|versus)\s""")
    /**
     * Returns both teams or neither. For example, "Brasileirão: Flamengo x Vasco | Maracanã" drops
     * the label and splits into Flamengo and Vasco, with the away side cut at " | ". More than one
     * separator gives (null, null).
     */
    private fun teamsOf(clean: String): Pair<String?, String?> {
        // tira label curto antes do primeiro ':'
        val body = clean.replace(LEADING_LABEL, "").trim()
        val parts = body.split(VERSUS)
        if (parts.size != 2) return null to null
        val h = parts[0].trim().takeIf { it.isNotBlank() }
        val a = parts[1].trim().substringBefore(" - ").substringBefore(" | ").trim().takeIf { it.isNotBlank() }
        return if (h != null && a != null) h to a else (null to null)
    }

    private val LEADING_LABEL = Regex("""^[^:]{1,22}:\s*""")

    // Esporte detectado pelo título do programa
    private val SPORTS = listOf(
        "UFC" to Regex("""(?i)\bufc\b"""),
        "MMA" to Regex("""(?i)\b(mma|bellator|jungle fight|fight night|boxe|boxing)\b"""),
        "WNBA" to Regex("""(?i)\bwnba\b"""),
        "NBA" to Regex("""(?i)\b(nba|nbb|basquete|basketball)\b"""),
        "TÊNIS" to Regex("""(?i)\b(t[êe]nis|tennis|atp|wta|roland|wimbledon|us open)\b"""),
        "VÔLEI" to Regex("""(?i)\b(v[ôo]lei|volleyball|superliga)\b"""),
        "NFL" to Regex("""(?i)\b(nfl|futebol americano)\b"""),
        "F1" to Regex("""(?i)\b(f[óo]rmula 1|f1|gp de|grand prix)\b"""),
    )

    private val PREFIX = Regex("""(?i)^\s*(ao vivo|vt)\s*[-:]?\s*""")
    private fun cleanTitle(raw: String): String =
        raw.replace(PREFIX, "").trim()
}
