package com.galmeto.base.constants

const val LOFIN_TOURIST_SWITCH = "touristlogin" // 登陆之游客登陆开关

const val AUTO_AGREE = "privacyPolicy"//自动同意开关

const val HOT_TOP_TWO_SWITCH = "xbChargeShow" //热门置顶是否展示为第一个

const val FIRST_RECHARGE_GUIDE = "firstRechargeGuide" //首充引导播放手机页面开关

const val LOGIN_SANYAN_SWITCH = "sylogin" //三验登陆开关

const val SAN_GUO2 = "sanguo2"

const val SHOP_SWITCH = "shopSwitch" //商品(商城开关)

const val PHONE_PERMISSION="phonePermiss" // 电话权限开关

const val SMALL_ENTRANCE="smallEntrance" //小人三个入口

/**
 * HOMESEARCH holds the same value, so both names refer to one switch.
 */
const val SMALL_SEARCH="smallSearch" //搜索小精灵

const val SMALL_WHISPER="smallWhisper" //密语小精灵

const val LIVING_APPPAY="apppay" //秀场是否受过审

//流程受审使用
const val SHOW_MESSAGE="imShowLast"

//流程受审使用
const val HOMESEARCH="smallSearch"

//小精灵入口
const val SMALL_ENTRANCE_ONE="smallEntranceOne"//搜索

const val SMALL_ENTRANCE_TWO="smallEntranceTwo"//密语

const val SMALL_ENTRANCE_THREE="smallEntranceThree"//抢房


const val REVIEW_ANCHOR = "reviewAnchor" //审核主播
const val GRAB_SOCKET = "grabsocket"  //抢房间

const val LOG_ALIYUN_FLAG = "log_aliyun_flag"  //阿里云日志开关

/**
 * Same string as SPConstant.Config.KEY_SP_SHOWADV, so changing either one splits them apart.
 */
const val SP_ISShowADV = "spIsShowAdv"
