/*
 * Maps a month and a day to a sign by comparing the day with that month's cut-off day.
 */
package com.galmeto.base.utils

private val constellations = arrayOf(
    "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"
)

/** The day of each month on which the next sign begins. */
private val firstDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

/**
 * The sign of the zodiac of a birthday, month and day as written ("08", "21").
 */
fun getConstellationStr(month: String, day: String): String {
    val m = month.toInt()
    // For "08","21": m=8, and 21 < firstDays[7]=23, so the result is index 7. On or after the
    // cut-off it is index m. Text that is not a number throws, and so does a month outside 1..12.
    return constellations[if (day.toInt() < firstDays[m - 1]) m - 1 else m]
}
