package com.torverex.channels

/**
 * A lista de canais do serviço com a grade do EPG de cada um (chave: chid). Os canais adultos
 * ficam fora de [visibleChannels]; a área HOT mostra as categorias adultas do catálogo de filmes e
 * séries, não canais.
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
