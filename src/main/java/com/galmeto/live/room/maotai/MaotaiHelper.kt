/*
 * clear resets two process-wide ConstantCacha fields: isMaotaiTune to false and maotaiBuy to 0.
 */
package com.galmeto.live.room.maotai

import com.example.basebean.ConstantCacha

/**
 * The maotai offer as the rooms know it.
 */
object MaotaiHelper {

    /** Forgets the offer and the purchase, as when the user leaves. */
    fun clear() {
        ConstantCacha.isMaotaiTune = false
        ConstantCacha.maotaiBuy = 0
    }
}
