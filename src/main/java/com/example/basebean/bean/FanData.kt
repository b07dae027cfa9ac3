/*
 * Every answer is a constant: not followed, not a fan, level zero, empty name and no fan talk.
 */
package com.example.basebean.bean

/**
 * The user's place in the fan club of the room in front. No screen of the app joins a fan club,
 * so the user follows none and is no fan.
 */
object FanData {

    fun isFlowed(): Boolean = false

    fun isFans(): Boolean = false

    fun getFansLevel(): Int = 0

    fun getFansName(): String = ""

    fun getFansTalk(): Boolean = false
}
