package com.torverex.channels

/**
 * A lista de canais do serviço com a grade do EPG de cada um (chave: chid). Os canais adultos
 * ficam fora de [visibleChannels]; só a área HOT os mostra.
 */
data class ChannelCatalog(
    val channels: List<Channel> = emptyList(),
    val epg: Map<Int, List<EpgProgram>> = emptyMap()
) {
    val visibleChannels: List<Channel>
        get() = channels.filterNot { ch -> ch.tags.orEmpty().any { AdultContent.isAdult(it.name?.init) } }

    /** O programa no ar em [now] no canal [chid], ou null. */
    fun currentProgram(chid: Int, now: Long): EpgProgram? =
        epg[chid]?.firstOrNull { EpgFormat.isLiveNow(it, now) }
}
