/*
 * Snapshot of the signed-in user's profile and fan state for an IM sender: the constructor copies
 * values from UserInfoBean and FanData once, so later changes there are not seen. Only vipLevel is
 * read again on each access.
 */
package com.example.basebean.bean

import android.text.TextUtils

import com.example.basebean.UserInfoBean

class IMSenderBean {

    constructor(){
        this.nickName = UserInfoBean.getUserInfo()?.nickname
        this.userId = "" + UserInfoBean.getUserId()
        this.avatar = UserInfoBean.getUserInfo()?.avatar ?:""
        this.isIs_good_number= UserInfoBean.getUserInfo()?.isIs_good_number?: false
        this.isMember= UserInfoBean.getUserInfo()?.isMember?: false
        this.memberImg= UserInfoBean.getUserInfo()?.memberImg?: ""
        this.level= UserInfoBean.getUserInfo()?.level?: 0
        // True only when adorable equals the string "true"; missing user info or any other text
        // gives false.
        this.isAdorable= UserInfoBean.getUserInfo()?.adorable=="true"
        this.isManager= UserInfoBean.getUserInfo()?.isManager?: false
        this.isFocus= FanData.isFlowed()
        this.isFans= FanData.isFans()
        this.fansLevel= FanData.getFansLevel()
        this.fansName= FanData.getFansName()
        this.isFansTalk= FanData.getFansTalk()
        this.onUseMedalImg = UserInfoBean.getUserInfo()?.medals?.img?:""
    }

    var nickName: String? = null
    var userId: String = ""
    var avatar: String =""
    var isIs_good_number: Boolean = false //是否是靓号

    var isMember: Boolean = false //是否是vip
    var memberImg: String = "" //vip图片
    var level: Int = 0 //用户等级

    var isAdorable: Boolean = false
    var isManager: Boolean = false //true:是管理员

    var isFocus: Boolean = false //true:已关注

    var isFans: Boolean = false //true:是粉丝
    var fansLevel: Int = 0  //粉丝等级
    var fansName: String = ""//粉丝名称
    var isFansTalk: Boolean = false

    var onUseMedalImg: String =""  //使用中的勋章
    /**
     * The getter re-reads the vip level string, with "0" as default, on every access. If it is all
     * digits, it is parsed and kept in the backing field; otherwise the last kept value is
     * returned, starting at 0. Example: "12" gives 12, then "v3" still gives 12.
     */
    var vipLevel: Int = 0
        get() {
            //vip等级
            var level = UserInfoBean.getUserInfo()?.vip?.level ?: "0"
            if (isNumeric(level)) {
                field = level.toInt()
            }
            return field
        }

    /**
     * Returns false for an empty string and for any character that Character.isDigit rejects, so
     * "-1" and "1.5" both fail.
     */
    fun isNumeric(str: String): Boolean {
        if (TextUtils.isEmpty(str)) {
            return false
        }
        for (i in str.indices) {
            println(str[i])
            if (!Character.isDigit(str[i])) {
                return false
            }
        }
        return true
    }
}
