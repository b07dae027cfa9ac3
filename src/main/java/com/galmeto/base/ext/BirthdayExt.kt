/*
 * Computes a whole-year age from a birth date string.
 */
package com.galmeto.base.ext

import java.util.Calendar

/**
 * The age today of one born on this "yyyy-MM-dd" date.
 */
fun String.birthDayAgeFormat(): Int {
    // Fewer than three parts throws on the destructuring, and a non-number part throws in toInt.
    val (year, month, day) = split("-").map { it.toInt() }
    val now = Calendar.getInstance()
    val age = now.get(Calendar.YEAR) - year
    // Compares month*100+day, with Calendar's zero-based month shifted up by one. Today at month
    // 3, day 3 gives 303; a birthday at month 5, day 20 gives 520. Since 303 < 520 the birthday is
    // still ahead, so one year comes off.
    return if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < month * 100 + day) age - 1 else age
}
