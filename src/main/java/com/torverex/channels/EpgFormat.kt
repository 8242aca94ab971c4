package com.torverex.channels

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Horários do EPG como o usuário os lê. */
object EpgFormat {

    /** "21:30" no fuso do aparelho; vazio sem horário. */
    fun hour(time: Long?): String =
        if (time == null) "" else SimpleDateFormat("HH:mm", Locale("pt", "BR")).format(Date(time))

    /** Se o programa está no ar agora: começou e ainda não terminou. */
    fun isLiveNow(program: EpgProgram, now: Long = System.currentTimeMillis()): Boolean {
        val start = program.time ?: return false
        val end = program.endTime ?: return false
        return now in start until end
    }
}
