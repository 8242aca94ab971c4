package com.torverex.vod

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Uma fonte reproduzível de um título; nas séries, um episódio marcado SxxEyy em [subTitle].
 */
@Entity(tableName = "vod_sources", indices = [Index("chid")])
data class VodSourceEntity(
    @PrimaryKey val id: Int = 0,
    val chid: Int = 0,
    val address: String = "",
    val subTitle: String? = null,
    val epName: String? = null,
    val epOverview: String? = null,
    val epStillUrl: String? = null,
    val epAirDate: String? = null
)
