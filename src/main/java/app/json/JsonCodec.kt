package app.json

import com.google.gson.Gson

/**
 * Turns request objects into JSON text and back, as the server and the report queue store them.
 */
class JsonCodec {
    private val gson = Gson()

    fun encode(value: Any): String = gson.toJson(value)

    fun <T> decode(json: String, type: Class<T>): T = gson.fromJson(json, type)
}
