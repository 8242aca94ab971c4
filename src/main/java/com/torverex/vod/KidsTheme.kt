package com.torverex.vod

/**
 * As palavras com que uma franquia infantil é buscada no catálogo: as chaves do destaque que a
 * reconhece (por exemplo "patrulha canina" e "paw patrol"), ou o próprio nome.
 */
object KidsTheme {
    fun searchTerms(franchise: String): List<String> {
        val name = franchise.trim().lowercase()
        return VodRepository.KIDS_FEATURED.firstOrNull { f -> f.keys.any { name.contains(it) } }?.keys ?: listOf(name)
    }
}
