/*
 * Read-only; isBuy returns the raw Int, where 0 means not bought.
 */
package com.example.basebean.bean

/**
 * The maotai offer: whether it is on, and whether the user bought it (0 not).
 */
class MaoTaiGuideBean(private val maotai_tune: Boolean, private val buy: Int) {

    fun isMaotaiTune() = maotai_tune

    fun isBuy() = buy
}
