/*
 * Holds one grid entry: type picks its view type and span, and data holds its payload, which the
 * activity casts to DressUpBean for avatar entries.
 */
package com.galmeto.moudule.user.achievement

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MyDressUpItem(
    var type: Int = 0,

    var data: Any? = null
) : MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }

    companion object {
        const val TYPE_EFFECT = 1
        const val TYPE_AVATAR = 2
    }
}
