package com.torverex.vod

/** Um subgênero de uma categoria e quantos títulos ele tem. */
data class SubgenreCount(val subgenre: String, val cnt: Int)
