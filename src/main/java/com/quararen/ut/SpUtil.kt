/*
 * Reads and writes one SharedPreferences file through AppCache's context, so AppCache must be set
 * before getInstance. Every write is applied asynchronously, and a value is read back with the
 * getter for the type it was stored as.
 */
package com.quararen.ut

import android.content.Context
import android.content.SharedPreferences

/**
 * The SharedPreferences file of that name.
 */
class SpUtil private constructor(name: String) {

    /**
     * getInstance builds a new wrapper on each call, but the platform returns the same
     * SharedPreferences for a given name, so all wrappers of one name see each other's writes.
     */
    private val sp: SharedPreferences =
        AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun getString(key: String): String? = sp.getString(key, null)

    /**
     * The elvis covers the platform type, returning defValue if null comes back.
     */
    fun getString(key: String, defValue: String): String = sp.getString(key, defValue) ?: defValue

    fun putString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    /**
     * Stores the value under the type it has, so the typed getters read it back.
     */
    fun put(key: String, value: Any) {
        val editor = sp.edit()
        // A type not listed is stored as its text: a Double 1.5 becomes "1.5" and is read with
        // getString.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(name: String): SpUtil = SpUtil(name)
    }
}
