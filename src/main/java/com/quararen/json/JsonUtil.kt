package com.quararen.json

import com.google.gson.Gson

object JsonUtil {

    private val gson = Gson()

    /**
     * Null when the text is not JSON of that type.
     */
    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    fun toJson(any: Any?): String = gson.toJson(any)
}
