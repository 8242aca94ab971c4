package com.torverex.vod

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Um título do catálogo (filme, série ou episódio avulso). [syncVersion] é o instante (ms) da
 * sincronização que o gravou por último.
 */
@Entity(tableName = "vod_items")
data class VodItemEntity(
    @PrimaryKey val chid: Int = 0,
    val name: String = "",
    val category: String = "",
    val subgenre: String = "",
    val logoUrl: String? = null,
    val backdropUrl: String? = null,
    val tmdbId: Int? = null,
    val rating: Double? = null,
    val releaseDate: String? = null,
    val year: Int? = null,
    val genre: String? = null,
    val numberOfSeasons: Int? = null,
    val numberOfEpisodes: Int? = null,
    val syncVersion: Long = 0
)
