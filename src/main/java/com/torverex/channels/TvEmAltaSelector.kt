/*
 * Builds a trending-channels list by walking a fixed brand list in order. For each brand it picks
 * the best visible channel that has a non-blank source address and a non-blank current program. A
 * brand matches when the lowercase display name contains every keyword and none of its avoid
 * words. The winner's chid is recorded so later brands cannot reuse it, and output follows brand
 * order.
 */
package com.torverex.channels

object TvEmAltaSelector {

    fun select(
        catalog: ChannelCatalog,
        now: Long = System.currentTimeMillis(),
        limit: Int = 12,
    ): List<TvEmAltaChannel> {
        val picks = mutableListOf<TvEmAltaChannel>()
        val used = LinkedHashSet<Int>()
        // Brands are tried in list order, so a channel matching two brands goes to the earlier
        // one. The limit is checked before each brand, so a limit of 0 returns an empty list.
        for (brand in BRANDS) {
            if (picks.size >= limit) break
            // Channels without a non-blank current program are dropped before ranking; if none
            // remain, the brand is skipped.
            val best = catalog.visibleChannels
                .filter { it.chid !in used && matches(it, brand) && it.hasSource() }
                .mapNotNull { ch ->
                    val program = catalog.currentProgram(ch.chid, now)?.name?.trim().orEmpty()
                    if (program.isBlank()) null else ch to program
                }
                .sortedByDescending { (ch, _) -> score(ch, brand) }
                .firstOrNull()
                ?: continue

            used += best.first.chid
            picks += TvEmAltaChannel(best.first, best.second)
        }
        return picks
    }

    private data class Brand(
        val keywords: List<String>,
        val prefer: List<String> = emptyList(),
        val avoid: List<String> = emptyList(),
    )

    private fun matches(channel: Channel, brand: Brand): Boolean {
        val name = channel.displayName.lowercase()
        return brand.keywords.all { name.contains(it) } && brand.avoid.none { name.contains(it) }
    }

    /**
     * Each prefer keyword found adds (prefer.size - index) * 1000, FHD adds 30 or " hd" adds 20,
     * and shorter names win ties. For HBO, "hbo family hd" scores 1000 + 20 - 13 = 1007, while
     * plain "hbo" scores -3.
     */
    private fun score(channel: Channel, brand: Brand): Int {
        val name = channel.displayName.lowercase()
        var value = 0
        brand.prefer.forEachIndexed { index, keyword ->
            if (name.contains(keyword)) value += (brand.prefer.size - index) * 1000
        }
        if ("fhd" in name) value += 30 else if (" hd" in name) value += 20
        value -= name.length
        return value
    }

    private fun Channel.hasSource(): Boolean = sources?.any { !it.address.isNullOrBlank() } == true

    private val BRANDS = listOf(
        Brand(listOf("telecine", "premium")),
        Brand(listOf("telecine", "pipoca")),
        Brand(listOf("telecine", "action")),
        Brand(listOf("hbo"), prefer = listOf("family")),
        Brand(listOf("cinemax")),
        Brand(listOf("warner")),
        Brand(listOf("megapix")),
        Brand(listOf("tnt"), avoid = listOf("novelas")),
        Brand(listOf("space")),
        Brand(listOf("universal"), avoid = listOf("studios", "leg")),
        Brand(listOf("paramount", "network")),
        Brand(listOf("axn")),
        Brand(listOf("sony"), avoid = listOf("sports")),
        Brand(listOf("fx"), avoid = listOf("fox sports")),
        Brand(listOf("cartoon"), avoid = listOf("cartoonito")),
        Brand(listOf("discovery", "kids")),
        Brand(listOf("nick")),
        Brand(listOf("gloob"), avoid = listOf("gloobinho")),
        Brand(listOf("disney"), avoid = listOf("junior")),
        Brand(listOf("discovery"), avoid = listOf("kids")),
        Brand(listOf("animal planet")),
        Brand(listOf("history"), avoid = listOf("h2")),
        Brand(listOf("gnt")),
        Brand(listOf("multishow")),
    )
}
