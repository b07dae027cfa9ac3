/*
 * Wraps one shared Gson instance that turns objects into JSON text and back.
 */
package com.quararen.json

import com.google.gson.Gson

object JsonUtil {

    private val gson = Gson()

    fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

    fun toJson(any: Any?): String = gson.toJson(any)
}
