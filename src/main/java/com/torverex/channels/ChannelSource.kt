package com.torverex.channels

/** Uma fonte de vídeo de um canal. */
data class ChannelSource(val address: String? = null)
