package com.torverex.channels

/** uma linha da timeline do EPG: um programa e, opcionalmente, o rótulo do dia */
data class EpgRow(val program: EpgProgram, val dayLabel: String?)
