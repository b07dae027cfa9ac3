/*
 * check clears the room state shared in ConstantCacha: the entry count goes to zero, the last room
 * id to -1 and the flag to false.
 */
package com.galmeto.base.helper

import androidx.fragment.app.FragmentActivity
import com.example.basebean.ConstantCacha

/**
 * Run where the app starts its main screen: no room is open then, so what was kept of the rooms
 * entered before is reset.
 */
class RoomStartCheckHelper(activity: FragmentActivity) {

    fun check() {
        ConstantCacha.enterRoomCount = 0
        ConstantCacha.lastRoomId = -1
        ConstantCacha.roomFlag = false
    }
}
