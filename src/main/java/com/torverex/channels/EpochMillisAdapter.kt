package com.torverex.channels

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Lê horários do EPG em segundos, em milissegundos ou como texto numérico e os devolve sempre em
 * milissegundos; grava em milissegundos.
 */
class EpochMillisAdapter : TypeAdapter<Long?>() {

    override fun write(out: JsonWriter, value: Long?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Long? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val value = reader.nextString().trim().toDoubleOrNull()?.toLong() ?: return null
        // Antes de 2001 em milissegundos já passaria de 10^12: abaixo disso são segundos.
        return if (value < 1_000_000_000_000L) value * 1000 else value
    }
}
