package com.example.basebean.bean

import java.io.Serializable

/**
 * What entering a room gives: the stream to play.
 */
class EntenModel(val steamurl: String?) : Serializable
