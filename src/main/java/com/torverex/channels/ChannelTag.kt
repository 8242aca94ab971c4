package com.torverex.channels

/** Uma etiqueta de canal; o nome vem com o texto inicial em [ChannelTagName.init]. */
data class ChannelTag(val name: ChannelTagName? = null)

data class ChannelTagName(val init: String? = null)
