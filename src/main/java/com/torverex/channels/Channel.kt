package com.torverex.channels

/**
 * Um canal ao vivo da lista do serviço: número, nome, logo, fontes de vídeo e etiquetas
 * (por exemplo "ESPORTES").
 */
data class Channel(
    val chid: Int,
    val displayName: String,
    val logoUrl: String? = null,
    val sources: List<ChannelSource>? = null,
    val tags: List<ChannelTag>? = null
)
