package com.example.basebean.bean

/**
 * The splash's boot picture.
 */
class BootImg(val img: String?)
