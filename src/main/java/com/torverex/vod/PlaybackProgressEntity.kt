package com.torverex.vod

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Onde o usuário parou numa fonte, para o "continuar assistindo". */
@Entity(tableName = "vod_playback_progress")
data class PlaybackProgressEntity(
    @PrimaryKey val sourceId: Int,
    val chid: Int,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long
)
