/*
 * list stays null until it is filled; hasLockNum and times default to zero.
 */
package com.example.basebean.bean

/**
 * The gold anchors the user unlocked (list), and the unlocks left (times).
 */
class UnlockGoldAnchorBean {
    var hasLockNum: Int = 0
    var times: Int = 0
    var list: List<Int>? = null
}
