package com.torverex.channels

import com.google.gson.annotations.JsonAdapter

/**
 * Um programa do guia eletrônico de programação (EPG) de um canal específico.
 * `time` e `endTime` são timestamps em milissegundos.
 */
data class EpgProgram(
    val id: String?,
    val name: String?,
    @field:JsonAdapter(EpochMillisAdapter::class) val time: Long?,
    @field:JsonAdapter(EpochMillisAdapter::class) val endTime: Long?,
    val playbackUrl: String?
)
