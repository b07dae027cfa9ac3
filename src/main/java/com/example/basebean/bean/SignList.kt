package com.example.basebean.bean

/**
 * The week of daily sign-ins: each day's reward in coins, the days of the week signed so far, and
 * whether today is one of them.
 */
class SignList(val rewards: List<Int>, val days: Int, val signed: Boolean)
