/*
 * Holds the base layer's fixed values as flat static fields: numeric codes grouped by prefix
 * (socket, type, event, result, error, state), exact-text keys, one custom-scheme URI, and
 * user-facing Chinese messages. Nothing here runs; other classes read the fields directly. Every
 * field except isEnabledFlag is a static final primitive or String set to a literal. That makes it
 * a compile-time constant, which the Java compiler copies into each class that uses it, so after
 * changing a value every user must be recompiled or it keeps the old one. Several names in
 * different groups share one value.
 */
package com.example.basebean;

public class TCConstants {

    /**
     * The socket codes are not in numeric order (5107, 5109, 5106). Each is an independent
     * constant, so order has no effect and a new code can go anywhere in the block.
     */
    public static final int socketCode5100 = 5100;
    public static final int socketCode5101 = 5101;
    public static final int socketCode5103 = 5103;
    public static final int socketCode5107 = 5107;
    public static final int socketCode5109 = 5109;
    public static final int socketCode5106 = 5106;
    public static final int socketCode5108 = 5108;
    public static final int socketCode5111 = 5111;
    public static final int socketCode5300 = 5300;
    public static final int socketCode5301 = 5301;
    public static final int socketCode5303 = 5303;
    public static final int socketCode5306 = 5306;
    public static final int socketCode5311 = 5311;
    public static final int socketCode5313 = 5313;
    public static final int socketCode5309 = 5309;
    public static final int socketCode5312 = 5312;
    public static final int socketCode5401 = 5401;
    public static final int socketCode5402 = 5402;
    /**
     * typeCode257, typeCode257Alt and socketEvent257 all equal 257. Code that compares an incoming
     * int with == cannot tell them apart. A switch cannot list two of them as case labels, because
     * duplicate case values do not compile.
     */
    public static final int typeCode257 = 257;
    public static final int typeCode258 = 258;
    public static final int typeCode255 = 255;
    public static final int typeCode256 = 256;

    public static final int typeCode257Alt = 257;
    public static final int typeThree = 3;
    public static final int typeFour = 4;
    public static final int typeSix = 6;
    /**
     * These are Strings, not ints. They match text such as "1000" with equals, but never the int
     * 1000: String.equals returns false for any argument that is not a String.
     */
    public static final String codeThousand = "1000";
    public static final String codeThousandOne = "1001";
    /**
     * Keys are case-sensitive exact text and mix lower camel case with upper snake case. Renaming
     * a field's identifier changes nothing at runtime, but editing its literal changes the key
     * wherever the constant is used.
     */
    public static final String activityResultKey = "activity_result";
    public static final String userInfoKey = "userinfo";
    public static final String msgBannerKey = "msgBanner";
    public static final String userAvatarKey = "USER_AVATAR";
    public static final String nickNameKey = "NICK_NAME";
    public static final String fromFragmentNameKey = "From_FRAGMENT_NAME";
    public static final String isLiverKey = "IS_LIVER";
    public static final String isShowBackpackKey = "IS_SHOW_BACKPACK";
    public static final String orderNumKey = "order_num";
    public static final String giftMembersKey = "gift_members";
    public static final String roomTypeKey = "ROOM_TYPE";
    public static final String backGiftIdKey = "BACK_GIFTID";
    public static final String giftGiftIdKey = "GIFT_GIFT_ID";
    public static final String giftInitTabKey = "GIFT_INIT_TAB";
    public static final String giftReceiveIdKey = "GIFT_RECEIVE_ID";
    public static final String fragmentDataKey = "fragmentData";
    public static final String fragmentTypeKey = "fragmentType";
    public static final String liverIdKey = "LIVER_ID";
    public static final String firstChargeUrlKey = "FIRST_CHARGE_URL";
    public static final String auidKey = "auid";
    public static final String loginDataKey = "loginData";
    public static final String qiyuKey = "qiyu";
    public static final String chatRoomMsgKey = "chatRoomMsg";
    public static final String entenModelKey = "entenModel";
    public static final String roomListKey = "roomList";
    public static final String chatAvRoomIdKey = "chatAvRoomId";
    public static final String cameraKey = "camera";
    /**
     * The short session keys must keep their literals exactly as written. All eleven differ from
     * one another, so none collide.
     */
    public static final String sessionKeyShortcut = "sc";
    public static final String sessionKeyLwl = "lwl";
    public static final String sessionKeyPersonal = "grzx";
    public static final String sessionKeyWork = "gzsj";
    public static final String sessionKeyHome = "sh";
    public static final String sessionKeyAvatar = "rytx";
    public static final String sessionKeyLwlBalance = "lwlyebz";
    public static final String sessionKeyZww = "zww";
    public static final String sessionKeyGender = "xb";
    public static final String sessionKeySg = "sg";
    public static final String sessionKeyFshb = "fshb";
    /**
     * enableFlagTrue is a constant true, so a condition on it alone is settled at compile time and
     * cannot change at runtime. isEnabledFlag below is the changeable counterpart.
     */
    public static final boolean enableFlagTrue = true;
    public static final int typeSeven = 7;
    public static final int typeEight = 8;
    public static final int typeNine = 9;
    public static final int typeTen = 10;
    /**
     * Every eventCode from 260 to 283 has a socketEvent field of equal value. A number received
     * from either source matches both names, so only context can say which meaning applies.
     */
    public static final int eventCode260 = 260;
    public static final int eventCode261 = 261;
    public static final int eventCode262 = 262;
    public static final int eventCode263 = 263;
    public static final int eventCode264 = 264;
    public static final int eventCode265 = 265;
    public static final int eventCode266 = 266;
    public static final int eventCode267 = 267;
    public static final int eventCode268 = 268;
    public static final int eventCode269 = 269;
    public static final int eventCode270 = 270;
    public static final int eventCode271 = 271;
    public static final int eventCode275 = 275;
    public static final int eventCode276 = 276;
    public static final int eventCode277 = 277;
    public static final int eventCode278 = 278;
    public static final int eventCode279 = 279;
    public static final int errorCode60004 = 60004;
    public static final int errorCode60005 = 60005;
    public static final int eventCode280 = 280;
    public static final int eventCode281 = 281;
    public static final int eventCode282 = 282;
    public static final int resultCode10001 = 10001;
    public static final int resultCode10002 = 10002;
    public static final int resultCode10003 = 10003;
    public static final int resultCode10004 = 10004;
    public static final int resultCode10005 = 10005;
    public static final int resultCode10006 = 10006;
    public static final int serverCodeBase = 20000;
    public static final int eventCode283 = 283;
    public static final int typeEleven = 11;
    public static final int typeTwelve = 12;
    public static final int typeThirteen = 13;
    public static final int typeFourteen = 14;
    /**
     * Parsed with java.net.URI, this gives scheme "exampleapp", host "adventure" and path
     * "/exitApp". The field name has three p's and must be referenced as spelled.
     */
    public static final String exitApppUrl = "exampleapp://adventure/exitApp";
    public static final int resultCode10007 = 10007;
    public static final int resultCode100012 = 100012;
    /**
     * The status Strings and the int statusOne/statusTwo hold the same numbers in different types.
     * "1".equals(statusOne) is false because the int is boxed to an Integer, so compare like with
     * like; for example, String.valueOf(statusOne) gives "1".
     */
    public static final String statusZero = "0";
    public static final String statusOneStr = "1";
    public static final String statusTwoStr = "2";
    public static final String statusThreeStr = "3";
    public static final String isShow = "isShow";
    public static final int statusOne = 1;
    public static final int statusTwo = 2;
    public static final int eventCode90003 = 90003;
    public static final int eventCode90004 = 90004;
    public static final int eventCode90017 = 90017;
    public static final int eventCode90005 = 90005;
    public static final int eventCode90007 = 90007;
    public static final int eventCode90008 = 90008;
    public static final int eventCode90009 = 90009;
    public static final int eventCode90010 = 90010;
    public static final int eventCode90011 = 90011;
    public static final int eventCode90006 = 90006;
    public static final int eventCode90018 = 90018;
    public static final int eventCode90019 = 90019;
    public static final int resultCode10010 = 10010;
    public static final int resultCode6013 = 6013;
    public static final int resultCode10015 = 10015;
    public static final int resultCode1002 = 1002;
    public static final int resultCode1265 = 1265;
    public static final int resultCode256 = 256;
    public static final int stateZero = 0;
    public static final int stateOne = 1;
    public static final int stateTwo = 2;
    public static final int roomSocketCode = 500001;
    /**
     * The messages are plain literals, so changing the wording means editing these strings and
     * recompiling the classes that use them.
     */
    public static final String leaveLiveConfirmText = "当前正在直播，是否退出直播？";
    public static final String leftRoomText = "离开了";
    public static final String roomLitText = "点亮了直播间";
    public static final String enteredRoomText = "进入了直播间";
    public static final String enteredRoomEmojiText = "进入了直播间🌹🌹🌹";
    public static final String followedHostText = "关注了主播";
    public static final String sharedHostText = "分享了主播，助力主播攒人气";
    public static final String roomLabel = "房间";
    public static final String danmakuLabel = "弹幕";
    public static final String worldLabel = "世界";
    public static final String portalLabel = "传送门";
    public static final String fileWordMaskKey = "file_word_mask";
    public static final String wordMaskKey = "word_mask";
    public static final String roomEndedHint = "直播已结束，加入失败";
    /**
     * joinRoomFailedHint and videoPlayFailedHint end in "Error:" with no trailing space, so
     * anything concatenated follows the colon directly. For example, joinRoomFailedHint + -1 ends
     * in "Error:-1".
     */
    public static final String joinRoomFailedHint = "加入房间失败，Error:";
    public static final String roomEndedText = "直播已结束";
    public static final String videoPlayFailedHint = "视频流播放失败，Error:";
    public static final String nonTencentLinkHint = "非腾讯云链接，若要放开限制请联系腾讯云商务团队";

    /**
     * This is the only non-final field. It is read at runtime rather than copied into callers, and
     * all users share one value. It is not volatile, so under the Java memory model another thread
     * sees a write only through some other happens-before link.
     */
    public static boolean isEnabledFlag = true;

    // 房间/直播相关
    public static final int socketEvent257 = 257;
    /**
     * The values equal their names and run from 257 to 315 in steps of one, with 295 skipped, so
     * no socketEvent name maps to 295.
     */
    public static final int socketEvent258 = 258;
    public static final int socketEvent259 = 259;
    public static final int socketEvent260 = 260;
    public static final int socketEvent261 = 261;
    public static final int socketEvent262 = 262;
    public static final int socketEvent263 = 263;
    public static final int socketEvent264 = 264;
    public static final int socketEvent265 = 265;
    public static final int socketEvent266 = 266;
    public static final int socketEvent267 = 267;
    public static final int socketEvent268 = 268;
    public static final int socketEvent269 = 269;
    public static final int socketEvent270 = 270;
    public static final int socketEvent271 = 271;
    public static final int socketEvent272 = 272;
    public static final int socketEvent273 = 273;
    public static final int socketEvent274 = 274;
    public static final int socketEvent275 = 275;
    public static final int socketEvent276 = 276;
    public static final int socketEvent277 = 277;
    public static final int socketEvent278 = 278;
    public static final int socketEvent279 = 279;
    public static final int socketEvent280 = 280;
    public static final int socketEvent281 = 281;
    public static final int socketEvent282 = 282;
    public static final int socketEvent283 = 283;
    public static final int socketEvent284 = 284;
    public static final int socketEvent285 = 285;
    public static final int socketEvent286 = 286;
    public static final int socketEvent287 = 287;
    public static final int socketEvent288 = 288;
    public static final int socketEvent289 = 289;
    public static final int socketEvent290 = 290;
    public static final int socketEvent291 = 291;
    public static final int socketEvent292 = 292;
    public static final int socketEvent293 = 293;
    public static final int socketEvent294 = 294;
    public static final int socketEvent296 = 296;
    public static final int socketEvent297 = 297;
    public static final int socketEvent298 = 298;
    public static final int socketEvent299 = 299;
    public static final int socketEvent300 = 300;
    public static final int socketEvent301 = 301;
    public static final int socketEvent302 = 302;
    public static final int socketEvent303 = 303;
    public static final int socketEvent304 = 304;
    public static final int socketEvent305 = 305;
    public static final int socketEvent306 = 306;
    public static final int socketEvent307 = 307;
    public static final int socketEvent308 = 308;
    public static final int socketEvent309 = 309;
    public static final int socketEvent310 = 310;
    public static final int socketEvent311 = 311;
    public static final int socketEvent312 = 312;
    public static final int socketEvent313 = 313;
    public static final int socketEvent314 = 314;
    public static final int socketEvent315 = 315;

    /**
     * Private, so it is visible only inside TCConstants. Code elsewhere reaches the same 259
     * through socketEvent259.
     */
    private static final int socketEventPrivate259 = 259;

    // 通用字符串/键
    public static final String showDialogKey = "showDialog";

    /**
     * Similar names here hold different text: giftDataKey is "GIFT_DATA" against giftGiftIdKey
     * "GIFT_GIFT_ID", and giftShowMembersKey differs from giftMembersKey. Picking the wrong one
     * yields a different key.
     */
    public static final String upApkKey = "upapk";
    public static final String qiyuHttpKey = "qiyuhttp";
    public static final String systemMsgKey = "systemMsg";
    public static final String chatListKey = "chatlist";
    public static final String giftShowMembersKey = "giftShowMembers";
    public static final String selectBackpackKey = "selectBackpack";
    public static final String multiClickKey = "MULTI_CLICK";
    public static final String giftDataKey = "GIFT_DATA";

}
