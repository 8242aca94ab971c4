/*
 * Pairs a channel with its current program; cleanChannelName drops a trailing quality tag, so
 * "Megapix FHD" becomes "Megapix".
 */
package com.torverex.channels

data class TvEmAltaChannel(
    val channel: Channel,
    val programName: String,
) {
    val cleanChannelName: String
        get() = channel.displayName.replace(QUALITY_SUFFIX, "").trim()

    private companion object {
        val QUALITY_SUFFIX = Regex("""(?i)\s+(FULL\s?HD|UHD|FHD|HD|SD|4K|ALT)\s*$""")
    }
}
