/*
 * Pairs an item described by the server with isSelected, which no constructor sets and the screen
 * may change. DressUpInfo groups the items with the fan-effect state held in Fans.
 */
package com.example.basebean.bean

/**
 * A dress-up item the user owns: type 1 an avatar frame (worn by its flag), 2 an entry effect
 * (worn by its id in the slot of its effect_type); onuse 1 while worn.
 */
class DressUpBean(
    val id: String, val type: Int, val flag: String, val effect_type: Int, val img: String, val mp4: String,
    val name: String, val desctxt: String, var onuse: Int
) {
    var isSelected = false
}

/**
 * The user's dress-up items, and the fan-group effects: whether the user has fans, and whether
 * the effects are on (1).
 */
class DressUpInfo(val fans: Fans, val list: List<DressUpBean>) {
    class Fans(val isHas_fans: Boolean, val switch_fans_effects: Int)
}
