/*
 * Holds string constants grouped into nested objects, each group pairing a store name in spName
 * with the key strings used inside that store. Nothing here reads or writes stored values; callers
 * pass these strings to the preference storage themselves. Two stores expose a reassignable var
 * spName, so their keys resolve against whatever name is current.
 */
package com.galmeto.base.constants

object SPConstant {

    object User {

        /**
         * Declared var, unlike most spName values here, so it can be reassigned at run time and
         * later reads see the new name.
         */
        var spName = "config:user"

        val KEY_UID = "uid"

        val KEY_USER_INFO = "user_info"

        val KEY_USER_LOGIN_MODEL = "USER_LOGIN_MODEL"

        val MOMENT_DRAFT = "momentDraft"
    }

    object Protocol {
      val  spName = "config:protocal"
      val  KEY_PROTOCAL = "protocal"
    }

    object Message {

        /**
         * Like the user store name, this is a var, so reassigning it redirects later message-store
         * reads and writes.
         */
        var spName = "config:message"

        val KEY_CONV_TOP = "conversation_top"
    }

    object Config {
        /** 服务器环境 **/
        val spName = "config:server"
        val KEY_ENVIRONMENT = "KEY_ENVIRONMENT"
        /** 广告**/
        val KEY_SPLASH_AD_CONF = "KEY_SPLASH_AD_CONF"
        /**
         * Same literal as SP_ISShowADV among the switch constants, so both names address one key.
         */
        val KEY_SP_SHOWADV = "spIsShowAdv"

        val UUID = "UUID0721"
        val GUILD_PIC=  "GUILD_PIC"
        val GUILD_CAM=   "GUILD_CAM"
        val SAVE_PIC =  "SAVE_PIC"
        val UP_PIC = "UP_PIC"
        val UP_CAM =  "UP_CAM"
        val UP_PIC_SFZ = "UP_PIC_SFZ"
        val UP_CAM_SFZ =  "UP_CAM_SFZ"

        /**语音 **/
        val CHAT_VOICE = "CHAT_VOICE"
        val LINK_VOICE = "LINK_VOICE"

        val ROOM_VOICE = "ROOM_VOICE"
        val USER_VOICE ="USER_VOICE"
        /**微信分享配置 **/
        val WINXIN_CHAT = "WINXIN_CHAT"
        val WINXIN_MOMENT = "WINXIN_MOMENT"
    }

    object AppConfig {
        val spName = "config:app"

        val KEY_NEED_FIRST_PUSH = "key_need_first_push"
        val KEY_LAST_SHOW_ACTIVE_DIALOG = "LastShowActiveDialog"

        //选择邮件
        val KEY_MAIL_SELECT_LIST = "KEY_MAIL_SELECT_LIST"
        val KEY_BURY_GIFT_SEND_IS_TODAY = "KEY_BURY_GIFT_SEND_IS_TODAY"
        val KEY_BURY_GIFT_SEND_USERID = "KEY_BURY_GIFT_SEND_USERID"

        /**
         * The stored key is the literal, which differs from the constant's name; renaming the
         * constant keeps existing data reachable, changing the literal does not.
         */
        val KEY_UPDATE_SKIP_VERSION = "KEY_SKIP_VERSION"

        val KEY_SEARCH_HISTORYS = "KEY_SEARCH_HISTORY"
    }

    object NewAccount {
        val spName = "config:newAccount"

        val KEY_HAS_IN_ROOM = "KEY_HAS_IN_ROOM"
        val KEY_CONFIG_STEP = "KEY_CONFIG_STEP"
    }

    object MaoTai {
        val spName = "config:MaoTai"

        val KEY_HAS_SHOW = "key_has_show"
    }
}
