package com.example.basebean;

import com.example.basebean.bean.LiveModel;

import java.util.ArrayList;

/**
 * All fields are public statics shared by every caller. Each starts from the value written here
 * once per process, when the class first initializes. After that, a write from any class is what
 * every later reader gets.
 */
public class ConstantCacha {

    public static final String typeCodeOne = "235";
    public static final String typeCodeTwo = "126";
    public static final String typeCodeThree = "131";
    /**
     * These lists are public and mutable. Entry order and indexes stay as the static blocks below
     * set them only while no caller adds, removes or reorders items. ArrayList is unsynchronized,
     * so writes from several threads need outside locking.
     */
    public static ArrayList<String> reportReasonsLive = new ArrayList<>();
    public static ArrayList<String> reportCategories = new ArrayList<>();
    public static ArrayList<String> violationTypes = new ArrayList<>();//违规类型
    public static ArrayList<String> guildPromoTexts = new ArrayList<>();//公会
    public static ArrayList<String> guildInviteTexts = new ArrayList<>();//公会
    public static ArrayList<String> dateInviteTexts = new ArrayList<>();//搭讪
    public static ArrayList<String> confessionTexts = new ArrayList<>();//表白
    public static ArrayList<String> muteOptions = new ArrayList<>();//禁言间隔
    public static String flagValue = "9";

    public static boolean liveStarted = false, liveEnded = false;
    public static boolean autoRefresh = true;
    public static boolean hasPermission = false;
    public static boolean isRecording = false;
    public static boolean isPaused = false;

    public static int retryCount = 0;
    public static int pageSize = 1;
    public static int pageIndex = 1;
    public static boolean isLoading = false;
    public static boolean isLoggedIn = false;
    public static boolean isBlocked = false;
    public static boolean isVisible = false;
    public static boolean isSelected = false;
    public static int stateCount = 0;
    /**
     * -1 is below any valid list index, so it means no position has been recorded yet.
     * lastPosition and selectedIndex start the same way.
     */
    public static int lastIndex = -1;
    public static boolean isFollowing = false;
    public static int tabIndex = 1;
    public static boolean isAnimating = false;
    public static int maxRetries = 3;

    public static String pendingText = "";
    public static boolean isShowingDialog = false;

    /**
     * Unlike the lists above, this starts null and must be assigned before first use.
     */
    public static ArrayList<LiveModel> liveModels;

    public static boolean isFirstLoad = false;
    public static boolean isRefreshing = false;
    public static boolean isEnabled = false;
    public static boolean isConnected = false;
    public static boolean isJoining = false;
    public static boolean isLeaving = false;
    public static boolean isMuted = false;
    public static boolean isBanned = false;
    public static boolean isGifting = false;
    public static boolean isFollowed = false;
    public static boolean isSharing = false;
    public static boolean isPlaying = false;
    /** The room was entered from the first-charge offer. */
    public static boolean inFromFirstCharge = false;
    public static boolean isActive = false;

    public static String lastMessage = "";
    public static String lastAction = "";
    public static int lastPosition = -1;
    public static String defaultStatus = "0";
    public static String defaultMode = "0";
    /**
     * These hold the same text as typeCodeTwo and typeCodeThree but are separate, non-final
     * fields. Reassigning them does not change the finals, so an equals check between the two can
     * start failing.
     */
    public static String defaultTypeCode = "126";
    public static String defaultTypeAlt = "131";
    public static String pendingToken = "";
    public static int selectedIndex = -1;
    public static boolean isTracking = false;

    /** The rooms entered, the last one (-1 none) and the home page to show next. */
    public static int enterRoomCount = 0, lastRoomId = -1, homePage = 1;
    public static boolean roomFlag = false;
    /** The server asks to check the recharge state on each resume. */
    public static boolean rechargeCheckSwitch = false;
    /** The maotai offer is on, and whether the user bought it (0 not). */
    public static boolean isMaotaiTune = false;
    public static int maotaiBuy = 0;
    public static boolean homeTabSwitch = true;
    /** 0 no socket; 1 or 2 the kind of socket the app opens. */
    public static int socketType = 0;
    /**
     * The main screen's view, from the server's view config: the trance offer and its icon, the search
     * tab, opening on the live tab, and the trance offer after a while on the video or moments tab. The
     * tabs and the first page are read when the screen is made, so an answer applies from the next one.
     */
    public static boolean showTrance = false, showSearchTab = true, startOnLiveTab = false;
    public static boolean videoTranceSwitch = false, homeTranceSwitch = false;


    static {
        // Field initializers above run before these blocks, so every list already exists when it
        // is filled.
        reportReasonsLive.add("不喜欢这个直播");
        reportReasonsLive.add("色情违规直播");
        reportReasonsLive.add("政治敏感直播");
        reportReasonsLive.add("直播诈骗垃圾信息");
    }

    static {
        reportCategories.add("污秽色情");
        reportCategories.add("垃圾广告");
        reportCategories.add("诽谤污蔑");
        reportCategories.add("其他");
    }

    static {
        violationTypes.add("色情违规内容");
        violationTypes.add("敏感内容");
        violationTypes.add("诈骗垃圾内容");
    }

    static {
        // Ordered longest first, from permanent down to ten minutes.
        muteOptions.add("永久禁言");
        muteOptions.add("24小时禁言");
        muteOptions.add("120分钟禁言");
        muteOptions.add("60分钟禁言");
        muteOptions.add("30分钟禁言");
        muteOptions.add("10分钟禁言");
    }


    static {
        guildPromoTexts.add("想要成就属于自己的辉煌吗？加入公会一起领工资");
        guildPromoTexts.add("玩好奇遇公会，过上富裕生活");
        guildPromoTexts.add("公会加得早，收入超上班");
    }

    static {
        guildInviteTexts.add("一起来搬砖吧！");
        guildInviteTexts.add("你还在对明天感到迷茫吗？加入公会共同走向康庄大道");
        guildInviteTexts.add("你还在为每个月的贷款而烦恼吗？加入公会轻松赚钱");
    }

    static {
        dateInviteTexts.add("御姐萌妹在线互动，期待与你“奇”妙相“遇”");
        dateInviteTexts.add("这里有一个风花雪月的故事等你");
        dateInviteTexts.add("谈天说地，邂逅美女，尽在奇遇");
    }

    static {
        confessionTexts.add("想要知道小姐姐的私人小秘密吗？来到奇遇，与你详谈");
        confessionTexts.add("我有故事你有酒吗？来到奇遇，听听你从来不知道的那些事~");
        confessionTexts.add("一碟花生，一壶小酒。天青色在等雨而我在等你");
    }

}
