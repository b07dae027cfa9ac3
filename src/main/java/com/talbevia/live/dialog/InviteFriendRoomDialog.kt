/*
 * Puts the inviting host's username into the tip's content. The title and buttons keep whatever
 * CommonTipDialog sets.
 */
package com.talbevia.live.dialog

import com.example.basebean.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog

/**
 * Invites the user into a make-friends room.
 */
class InviteFriendRoomDialog : CommonTipDialog() {

    fun setLiveModel(model: LiveModel) {
        content = "${model.host.username} 邀请你加入交友房"
    }
}
