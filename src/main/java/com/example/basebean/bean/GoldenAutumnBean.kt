package com.example.basebean.bean

/**
 * The golden autumn card: shown when flag is 1, its picture and the page it opens.
 */
class GoldenAutumnBean(val flag: Int, val image: String?, val href: String?)
