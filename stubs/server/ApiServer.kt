// Stand-in for the app's API server, which is not part of this code: the JDK's HTTP server on
// 127.0.0.1, its state in memory, seeded from seed.json. Every answer is the envelope
// {code, msg, data}; 200 is success.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ApiServer(seed: File = File("stubs/server/seed.json"), port: Int = Integer.getInteger("api.port", 0)) {

    class ApiError(val code: Int, msg: String) : Exception(msg)

    class User(
        val uid: Int, val password: String?, val nickname: String, val avatar: String, val lev: Int,
        val deviceId: String? = null, val platform: String? = null, val openId: String? = null
    )

    /** An anchor's room; a password makes it secret, blacklist holds the uids kept out. */
    class Room(
        val avRoomId: String, val uid: Int, val cover: String, val tags: List<String>, var online_live: String,
        val watchCount: Int, val password: String?, val starLevel: Int, val room_type: Int, val is_on_pk: Int,
        val is_activity: Int, val red_package_num: Int, val address: String, val blacklist: List<Int>?
    )

    /** A moment; mine_type "0" text, "1" pictures, "2" video; status 1 in review, 2 passed. */
    class Moment(
        val authid: String, val uid: Int, val mine_type: String, val content: String, val pic_path: List<String>?,
        val video_path: String?, val size: String?, val status: Int, val topic_id: String?, val topic_name: String?,
        val init_time: Long, val address: String?, var heat_num: Int, var like_num: Int, var share_num: Int,
        var gift_num: Int, var view_num: Int, val top: Boolean
    )

    /** A comment on moment authid; a reply has the comment it belongs to and the user it answers. */
    class Comment(
        val id: String, val authid: String, val uid: Int, val content: String, val init_time: Long,
        val parent: String?, val reply_uid: Int?, val likes: MutableList<Int>
    )

    class Gift(val id: String, val name: String, val price: Int, val icon: String)

    /**
     * A user's profile (age is the birthday), the balances other than coins, the user_type the wallet
     * shows by, and the fan-group effects switch.
     */
    class Profile(
        val sign: String = "", val sex: String = "", val age: String = "", val cellphone: String = "", val medal: String = "",
        val shell: Int = 0, val points: Int = 0, val diamond: Int = 0, val passing: Int = 0, val user_type: String = "0",
        var fans_effects: Int = 0
    )

    /**
     * A dress-up item: type 1 an avatar frame, worn by its flag; 2 an entry effect, worn by its id in
     * the slot of its effect_type (1 or 2). onuse 1 while worn; one at a time in each slot.
     */
    class DressUp(
        val id: String, val type: Int, val flag: String, val effect_type: Int, val img: String, val mp4: String,
        val name: String, val desctxt: String, var onuse: Int
    )

    class State(
        val users: MutableList<User>,
        val switches: MutableMap<String, Boolean>,
        var isShowAdv: Boolean,
        var splash_ad: Map<String, Any>,
        var version: Map<String, Any>,
        val rooms: MutableList<Room>,
        /** uid to the anchors the user follows. */
        val follows: MutableMap<Int, MutableList<Int>>,
        /** Anchor uid to distance in km. */
        val nearby: MutableMap<Int, String>,
        val banners: MutableList<Map<String, Any>>,
        val homeTexts: MutableList<Map<String, Any>>,
        /** The users who have recharged. */
        val recharged: MutableList<Int>,
        var userConfig: Map<String, Any>,
        var goldUnlockTimes: Int,
        val moments: MutableList<Moment>,
        val comments: MutableList<Comment>,
        val gifts: List<Gift>,
        /** uid to coins. */
        val balances: MutableMap<Int, Int>,
        /** uid to what the user pages show beyond the user. */
        val profiles: MutableMap<Int, Profile>,
        /** uid to the dress-up items the user owns. */
        val dressUps: MutableMap<Int, MutableList<DressUp>>,
        /** A video moment's authid to the users who like it. */
        val videoLikes: MutableMap<String, MutableList<Int>>,
        /** The main screen: the socket kind, the maotai offer, the event announced (null none), the rewards of the sign-in week. */
        var socketType: Int,
        val maotai: MaoTai,
        var active: Map<String, String>?,
        val signRewards: List<Int>,
        /** uid to the days (yyyy-MM-dd) the user signed in. */
        val signs: MutableMap<Int, MutableList<String>>,
        /** uid to the user's role in a guild. */
        val guilds: MutableMap<Int, Map<String, Any>>,
        /** uid to the user's one-to-one IM conversations. */
        val conversations: MutableMap<Int, MutableList<Conversation>>,
        /** When the privacy policy was last updated ("" never), and whether the lucky draw is open. */
        var privacyUpdateTime: String,
        var luckyDraw: Boolean
    )

    /** The maotai offer is on (tune), and the users who bought it. */
    class MaoTai(var tune: Boolean, val buyers: MutableList<Int>)

    class Conversation(val peer: Int, val lastMessage: String, val time: Long, var unread: Int)

    private val gson = Gson()
    val state: State = gson.fromJson(seed.readText(), State::class.java)
    /** The paths answered with a server error, as a server in trouble answers (a test's outage). */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val buryCounts = HashMap<String, Int>()
    /** The session each user was last issued: uid to sig. */
    private val sigs = HashMap<Int, String>()
    /** uid to the gold anchors the user unlocked. */
    private val goldUnlocks = HashMap<String, MutableList<Int>>()
    /** "uid:id" of the transition offers the user closed. */
    private val transitionsDone = HashSet<String>()
    /** Share token to the moment it shares. */
    private val shareTokens = HashMap<String, String>()
    /** The uploaded files by the name they are served under. */
    private val files = HashMap<String, ByteArray>()

    private val routes: Map<String, (Map<String, String>) -> Any> = mapOf(
        "config/getConfig" to { _ -> mapOf("isShowAdv" to state.isShowAdv, "splash_ad" to state.splash_ad) },
        "config/getSwitch" to { p -> state.switches[p["key"]] ?: throw ApiError(1004, "没有这个开关") },
        "user/loginByAccount" to { p ->
            val user = state.users.find { it.uid.toString() == p["userId"] } ?: throw ApiError(1001, "用户不存在")
            if (user.password == null || user.password != p["password"]) throw ApiError(1002, "密码错误")
            session(user)
        },
        "user/touristLogin" to { p ->
            val deviceId = p["deviceId"].orEmpty().ifEmpty { throw ApiError(1003, "设备标识为空") }
            session(state.users.find { it.deviceId == deviceId }
                ?: newUser { User(it, null, "游客$it", "", 1, deviceId = deviceId) })
        },
        "user/thirdLogin" to { p ->
            val platform = p["platform"].orEmpty()
            val openId = p["openId"].orEmpty().ifEmpty { throw ApiError(1003, "授权失败") }
            session(state.users.find { it.platform == platform && it.openId == openId }
                ?: newUser { User(it, null, p["nickname"].orEmpty(), p["avatar"].orEmpty(), 1, platform = platform, openId = openId) })
        },
        "user/versionInfo" to { _ -> state.version },
        "user/buryStatistic" to { p ->
            val key = p["type"].orEmpty()
            buryCounts[key] = (buryCounts[key] ?: 0) + 1
            buryCounts[key]!!
        },
        "im/login" to { p ->
            val uid = p["identifier"]?.toIntOrNull()
            if (uid == null || sigs[uid] == null || sigs[uid] != p["userSig"]) throw ApiError(70001, "userSig 无效")
            mapOf("identifier" to uid.toString())
        },
        // "gz" lists the rooms of the anchors the user follows.
        "live/liveList" to { p -> rooms { p["tag"] in it.tags || p["tag"] == "gz" && it.uid in follows(p) } },
        "live/rwLiveList" to { p -> rooms { p["tag"] in it.tags } },
        "live/newFollowList" to { p -> rooms { it.online_live == "1" && it.uid !in follows(p) } },
        "live/liveGuanzhuList" to { p -> rooms { it.uid in follows(p) } },
        "live/homeText" to { _ -> state.homeTexts },
        "live/nearbyList" to { p -> nearby(p) },
        "live/rwNewNearbyList" to { p -> nearby(p) },
        "live/getHotLiveBanner" to { _ -> state.banners },
        "live/getEntenModel" to { p ->
            val room = state.rooms.find { it.avRoomId == p["avRoomId"] } ?: throw ApiError(2001, "房间不存在")
            if (room.online_live != "1") throw ApiError(2002, "直播已结束")
            if (room.password != null && room.password != p["secret"]) throw ApiError(2003, "密码错误")
            mapOf("steamurl" to "rtmp://127.0.0.1/live/${room.avRoomId}")
        },
        "live/getLiveRoomScrollList" to { p ->
            val shown = p["auids"].orEmpty().split(',') + p["uid"]
            state.rooms.filter { it.online_live == "1" && it.uid.toString() !in shown }.sortedWith(hot).map { it.uid.toString() }
        },
        "live/getGroupManage" to { p ->
            if (p["type"] != "blacklist" || p["action"] != "search") throw ApiError(2004, "不支持的操作")
            val room = state.rooms.find { it.uid.toString() == p["auid"] } ?: throw ApiError(2001, "房间不存在")
            mapOf("countNum" to room.blacklist.orEmpty().count { it.toString() == p["uid"] })
        },
        "live/anchorRoom" to { p -> live(state.rooms.find { it.uid.toString() == p["auid"] } ?: throw ApiError(2001, "房间不存在")) },
        "room/getControlTransitionUserFinish" to { p -> transitionsDone.add("${p["uid"]}:${p["id"]}") },
        "config/unlockGoldAnchor" to { p ->
            val unlocked = goldUnlocks.getOrPut(p["uid"].orEmpty()) { mutableListOf() }
            if (unlocked.size >= state.goldUnlockTimes) throw ApiError(2005, "解锁次数已用完")
            unlocked.add(p["type"].orEmpty().toInt())
        },
        "config/getUnlockGoldAnchor" to { p -> mapOf("list" to goldUnlocks[p["uid"]].orEmpty()) },
        "config/getUnlockGoldTimes" to { p -> mapOf("times" to state.goldUnlockTimes - goldUnlocks[p["uid"]].orEmpty().size) },
        "config/getControlTransitionAnchorList" to { p ->
            val open = p["uid"]?.toIntOrNull() !in state.recharged && "${p["uid"]}:${p["id"]}" !in transitionsDone
            mapOf("is_transition" to if (open) "1" else "0", "list" to if (open) rooms { it.online_live == "1" } else listOf())
        },
        "config/isRecharge" to { p -> mapOf("isRecharge" to (p["uid"]?.toIntOrNull() in state.recharged)) },
        "config/getSwitchs" to { p -> mapOf("isSwitchs" to (state.switches[p["key"]] ?: throw ApiError(1004, "没有这个开关"))) },
        "config/commonUserConfig" to { _ -> state.userConfig },
        "user/liveListStatistics" to { p -> count("list:${p["type"]}:${p["posi"]}") },
        "user/homeTextClick" to { p -> count("homeText:${p["id"]}") },
        "user/followUser" to { p ->
            val followed = state.follows.getOrPut(p["uid"].orEmpty().toInt()) { mutableListOf() }
            val uid = state.users.find { it.uid.toString() == p["followuid"] }?.uid ?: throw ApiError(1001, "用户不存在")
            if (p["type"] != "follow") throw ApiError(2004, "不支持的操作")
            // A second follow takes the follow back.
            val message = if (followed.remove(uid)) "已取消关注" else "关注成功".also { followed.add(uid) }
            mapOf("code" to 200, "message" to message, "isData" to true, "isYaMedals" to false)
        },
        "moment/momentList" to { p -> moments(p) { p["type"] != "follow" || it.uid in follows(p) } },
        "moment/userMoments" to { p -> moments(p) { it.uid.toString() == p["touid"] } },
        "moment/topicMoments" to { p -> moments(p) { p["topicId"] in it.topic_id.orEmpty().split(',') } },
        "moment/deleteMoment" to { p ->
            val moment = moment(p)
            if (moment.uid.toString() != p["uid"]) throw ApiError(4001, "只能删除自己的动态")
            state.moments.remove(moment)
            moment.authid
        },
        "moment/publishMoment" to { p ->
            val uid = state.users.find { it.uid.toString() == p["uid"] }?.uid ?: throw ApiError(1001, "用户不存在")
            val authid = ((state.moments.maxOfOrNull { it.authid.toInt() } ?: 50000) + 1).toString()
            val pics = p["pic_path"].orEmpty().split(',').filter { it.isNotEmpty() }.ifEmpty { null }
            state.moments.add(Moment(authid, uid, p["type"].orEmpty(), p["content"].orEmpty(), pics,
                p["video_path"].orEmpty().ifEmpty { null }, null, 2, null, null, System.currentTimeMillis() / 1000,
                null, 0, 0, 0, 0, 0, false))
            authid
        },
        "moment/commentList" to { p ->
            val page = p["page"]?.toIntOrNull() ?: 0
            state.comments.filter { it.authid == p["authid"] && it.parent == null }.reversed()
                .drop(page * 10).take(10).map { comment(it, p) }
        },
        "moment/addComment" to { p ->
            val moment = moment(p)
            val to = p["replyId"].orEmpty().ifEmpty { null }?.let { findComment(it) }
            val id = ((state.comments.maxOfOrNull { it.id.toInt() } ?: 0) + 1).toString()
            val added = Comment(id, moment.authid, p["uid"].orEmpty().toInt(), p["content"].orEmpty(),
                System.currentTimeMillis() / 1000, to?.let { it.parent ?: it.id }, to?.uid, mutableListOf())
            state.comments.add(added)
            comment(added.parent?.let { findComment(it) } ?: added, p)
        },
        "moment/commentLike" to { p ->
            if (p["type"] != "1") throw ApiError(2004, "不支持的操作")
            val comment = findComment(p["id"])
            val uid = p["uid"].orEmpty().toInt()
            if (p["like"] == "1" && uid !in comment.likes) comment.likes.add(uid)
            if (p["like"] == "2") comment.likes.remove(uid)
            comment.likes.size
        },
        "moment/deleteComment" to { p ->
            val comment = findComment(p["id"])
            if (comment.uid.toString() != p["uid"]) throw ApiError(4002, "只能删除自己的评论")
            val gone = state.comments.filter { it === comment || it.parent == comment.id }
            state.comments.removeAll(gone)
            gone.size
        },
        "moment/shareMoment" to { p ->
            val moment = moment(p)
            val author = state.users.first { it.uid == moment.uid }
            val token = UUID.randomUUID().toString()
            shareTokens[token] = moment.authid
            mapOf("title" to "${author.nickname}的动态", "desc" to moment.content, "avatar" to author.avatar, "authRandStr" to token)
        },
        "moment/confirmShare" to { p ->
            val moment = moment(p)
            if (shareTokens.remove(p["authRandStr"]) != moment.authid) throw ApiError(4004, "分享已失效")
            ++moment.share_num
        },
        "moment/submitAuthIds" to { p ->
            val ids = p["ids"].orEmpty().split(',')
            state.moments.filter { it.authid in ids }.onEach { it.view_num++ }.size
        },
        "gift/giftList" to { p -> mapOf("balance" to (state.balances[p["uid"]?.toIntOrNull()] ?: 0), "list" to state.gifts) },
        "gift/sendOutGift" to { p ->
            val gift = state.gifts.find { it.id == p["giftId"] } ?: throw ApiError(3002, "礼物不存在")
            val moment = if (p["type"] in listOf("2", "5") && !p["authid"].isNullOrEmpty()) moment(p) else null
            val uid = p["uid"].orEmpty().toInt()
            val cost = gift.price * (p["num"]?.toIntOrNull() ?: 1)
            val balance = (state.balances[uid] ?: 0) - cost
            if (balance < 0) throw ApiError(3001, "余额不足")
            state.balances[uid] = balance
            moment?.apply { heat_num += cost; gift_num++ }
            mapOf("addHeat" to cost.toString(), "balance" to balance)
        }
    )

    /** The user pages: the user, a profile, the wallet, and the dress-up items worn or taken off. */
    private val userRoutes: Map<String, (Map<String, String>) -> Any> = mapOf(
        "user/getUserInfo" to { p ->
            val user = user(p["uid"])
            val profile = profile(user.uid)
            mapOf("uid" to user.uid.toString(), "nickname" to user.nickname, "avatar" to user.avatar, "sign" to profile.sign,
                "concern" to state.follows[user.uid].orEmpty().size.toString(), "fans" to fans(user.uid).toString(),
                "cellphone" to profile.cellphone, "medals" to mapOf("img" to profile.medal))
        },
        "user/getUserHomePage" to { p ->
            val user = user(p["touid"])
            val profile = profile(user.uid)
            mapOf("uid" to user.uid.toString(), "nickname" to user.nickname, "avatar" to user.avatar, "sign" to profile.sign,
                "sex" to profile.sex, "age" to profile.age, "online_status" to if (user.uid in sigs) "在线" else "离线")
        },
        // The coins are those the gift endpoints take.
        "user/getWallet" to { p ->
            val uid = user(p["uid"]).uid
            val profile = profile(uid)
            mapOf("coin_remain" to (state.balances[uid] ?: 0).toString(), "shell_remain" to profile.shell.toString(),
                "zhuli_remain" to profile.points.toString(), "diamond_remain" to profile.diamond.toString(),
                "tongyong_remain" to profile.passing.toString(), "isShowShop" to if (state.switches["shopSwitch"] == true) 1 else 0,
                "user_type" to profile.user_type)
        },
        "user/getDressUpList" to { p ->
            val uid = user(p["uid"]).uid
            mapOf("fans" to mapOf("isHas_fans" to (fans(uid) > 0), "switch_fans_effects" to profile(uid).fans_effects),
                "list" to state.dressUps[uid].orEmpty())
        },
        "user/wearAvatar" to { p -> wear(p, 1, 0, p["flag"], "unweare") },
        "user/wearEffect" to { p -> wear(p, 2, 1, p["id"], "0") },
        "user/wearSecondEffect" to { p -> wear(p, 2, 2, p["id"], "0") },
        "user/switchFansEffects" to { p ->
            val profile = profile(user(p["uid"]).uid)
            profile.fans_effects = if (p["switch"] == "1") 1 else 0
            profile.fans_effects
        }
    )

    private fun user(uid: String?): User = state.users.find { it.uid.toString() == uid } ?: throw ApiError(1001, "用户不存在")

    private fun profile(uid: Int): Profile = state.profiles.getOrPut(uid) { Profile() }

    private fun fans(uid: Int): Int = state.follows.values.count { uid in it }

    /**
     * Wears the user's item of [type] and [effectType] that [value] names (an avatar frame by its flag,
     * an effect by its id), taking off the one worn in that slot; [off] takes it off only. Gives the
     * number worn in the slot.
     */
    private fun wear(p: Map<String, String>, type: Int, effectType: Int, value: String?, off: String): Int {
        val slot = state.dressUps[user(p["uid"]).uid].orEmpty().filter { it.type == type && it.effect_type == effectType }
        val worn = if (value == off) null
        else slot.find { (if (type == 1) it.flag else it.id) == value } ?: throw ApiError(5001, "没有这个装扮")
        slot.forEach { it.onuse = if (it === worn) 1 else 0 }
        return slot.count { it.onuse == 1 }
    }

    /** The video feed: the video moments as the moment feed "" pages them, each with whether the user likes it. */
    private val videoRoutes: Map<String, (Map<String, String>) -> Any> = mapOf(
        "moment/videoList" to { p ->
            moments(p) { it.mine_type == "2" }.also { page ->
                @Suppress("UNCHECKED_CAST")
                (page["list"] as List<JsonObject>).forEach {
                    it.addProperty("is_star", p["uid"]?.toIntOrNull() in state.videoLikes[it["authid"].asString].orEmpty())
                    it.addProperty("video_path", URI(baseUrl).resolve(it["video_path"].asString).toString())
                }
            }
        },
        "moment/likeMoment" to { p ->
            val moment = moment(p)
            val uid = p["uid"].orEmpty().toInt()
            val likes = state.videoLikes.getOrPut(moment.authid) { mutableListOf() }
            if (p["like"] == "1" && uid !in likes) {
                likes.add(uid)
                moment.like_num++
            }
            if (p["like"] == "2" && likes.remove(uid)) moment.like_num--
            mapOf("like_num" to moment.like_num, "is_star" to (uid in likes))
        }
    )

    /** Search: users by nickname or id, and the anchors recommended. */
    private val searchRoutes: Map<String, (Map<String, String>) -> Any> = mapOf(
        "search/searchResult" to { p ->
            val keyword = p["keyword"].orEmpty()
            state.users.filter { keyword.isNotEmpty() && (keyword in it.nickname || keyword == it.uid.toString()) }.map { found(it, p) }
        },
        "search/searchRecommendedAnchor" to { p -> state.rooms.sortedWith(hot).map { room -> found(state.users.first { it.uid == room.uid }, p) } }
    )

    /** IM group id to its members. */
    private val groups = HashMap<String, MutableSet<Int>>()

    /** The main screen: its view's data, the sign-in week, the guild role, and the IM groups and conversations. */
    private val mainRoutes: Map<String, (Map<String, String>) -> Any> = mapOf(
        "config/socketType" to { _ -> state.socketType },
        "config/maoTaiGuide" to { p -> mapOf("maotai_tune" to state.maotai.tune, "buy" to if (p["uid"]?.toIntOrNull() in state.maotai.buyers) 1 else 0) },
        "config/activeInfo" to { _ -> state.active ?: throw ApiError(6002, "暂无活动") },
        "user/signList" to { p -> signList(user(p["uid"]).uid) },
        "user/sign" to { p ->
            val uid = user(p["uid"]).uid
            val today = LocalDate.now().toString()
            val signs = state.signs.getOrPut(uid) { mutableListOf() }
            if (today in signs) throw ApiError(6001, "今天已经签到过了")
            signs.add(today)
            signList(uid).also { state.balances[uid] = (state.balances[uid] ?: 0) + state.signRewards[it["days"] as Int - 1] }
        },
        "user/getOrganizeUserType" to { p -> state.guilds[user(p["uid"]).uid] ?: mapOf("organize_user_type" to 0) },
        "im/joinGroup" to { p -> groups.getOrPut(p["groupId"].orEmpty()) { HashSet() }.apply { add(imUser(p)) }.size },
        "im/conversations" to { p ->
            state.conversations[imUser(p)].orEmpty().sortedByDescending { it.time }.map { c ->
                val peer = state.users.first { it.uid == c.peer }
                mapOf("peer" to c.peer.toString(), "nickname" to peer.nickname, "avatar" to peer.avatar,
                    "lastMessage" to c.lastMessage, "time" to c.time, "unread" to c.unread)
            }
        }
    )

    /**
     * The sign-in week of the user: the days in a row signed up to today (or yesterday, before
     * today's), counted within the week, and whether today is signed.
     */
    private fun signList(uid: Int): Map<String, Any> {
        val signs = state.signs[uid].orEmpty()
        val signed = LocalDate.now().toString() in signs
        var day = if (signed) LocalDate.now() else LocalDate.now().minusDays(1)
        var streak = 0
        while (day.toString() in signs) {
            streak++
            day = day.minusDays(1)
        }
        return mapOf("rewards" to state.signRewards, "days" to if (streak == 0) 0 else (streak - 1) % 7 + 1, "signed" to signed)
    }

    /** The IM user that the id and the sig the login issued name. */
    private fun imUser(p: Map<String, String>): Int {
        val uid = p["identifier"]?.toIntOrNull()
        if (uid == null || sigs[uid] == null || sigs[uid] != p["userSig"]) throw ApiError(70001, "userSig 无效")
        return uid
    }

    /** The user as a search shows them to the searcher. */
    private fun found(user: User, p: Map<String, String>): Map<String, Any> =
        mapOf("uid" to user.uid.toString(), "nickname" to user.nickname, "avatar" to user.avatar, "is_follow" to (user.uid in follows(p)))

    private fun moment(p: Map<String, String>): Moment =
        state.moments.find { it.authid == p["authid"] } ?: throw ApiError(4000, "动态不存在")

    private fun findComment(id: String?): Comment = state.comments.find { it.id == id } ?: throw ApiError(4003, "评论不存在")

    /**
     * Page "page" (5 a page; last_id "-1" on the last) of the moments picked that the user may
     * see (those in review only to their author), in the order of "type": "hot" hottest first,
     * "new" and "follow" newest first, else the pinned first.
     */
    private fun moments(p: Map<String, String>, pick: (Moment) -> Boolean): Map<String, Any> {
        val order = when (p["type"]) {
            "hot" -> compareByDescending<Moment> { it.heat_num }
            "new", "follow" -> compareByDescending { it.init_time }
            else -> compareByDescending<Moment> { it.top }.thenByDescending { it.init_time }
        }
        val all = state.moments.filter { (it.status == 2 || it.uid.toString() == p["uid"]) && pick(it) }.sortedWith(order)
        val page = p["page"]?.toIntOrNull() ?: 0
        val rows = all.drop(page * 5).take(5)
        return mapOf("list" to rows.map { moment ->
            gson.toJsonTree(moment).asJsonObject.apply {
                val author = state.users.first { it.uid == moment.uid }
                addProperty("nickname", author.nickname)
                addProperty("avatar", author.avatar)
                addProperty("on_live", state.rooms.any { it.uid == moment.uid && it.online_live == "1" })
                addProperty("isfollow", moment.uid in follows(p))
                addProperty("comment_num", state.comments.count { it.authid == moment.authid })
            }
        }, "last_id" to if (all.size > (page + 1) * 5) rows.last().authid else "-1", "is_fake" to 0)
    }

    /**
     * The comment as the user sees it, a comment with its replies.
     */
    private fun comment(c: Comment, p: Map<String, String>): Map<String, Any?> {
        val author = state.users.first { it.uid == c.uid }
        val ago = System.currentTimeMillis() / 1000 - c.init_time
        return mapOf(
            "id" to c.id, "uid" to c.uid.toString(), "nickname" to author.nickname, "avatar" to author.avatar,
            "content" to c.content, "like_num" to c.likes.size.toString(), "is_like" to (p["uid"]?.toIntOrNull() in c.likes),
            "can_delete" to if (c.uid.toString() == p["uid"]) "1" else "0",
            "is_lord" to if (state.moments.find { it.authid == c.authid }?.uid == c.uid) "1" else "0",
            "time_desc" to when {
                ago < 60 -> "刚刚"
                ago < 3600 -> "${ago / 60}分钟前"
                ago < 86400 -> "${ago / 3600}小时前"
                else -> "${ago / 86400}天前"
            },
            "reply_nickname" to c.reply_uid?.let { uid -> state.users.first { it.uid == uid }.nickname },
            "replies" to if (c.parent == null) state.comments.filter { it.parent == c.id }.map { comment(it, p) } else null
        )
    }

    private fun follows(p: Map<String, String>): List<Int> = state.follows[p["uid"]?.toIntOrNull()].orEmpty()

    private fun count(key: String): Int = ((buryCounts[key] ?: 0) + 1).also { buryCounts[key] = it }

    /** Live rooms first, then the most watched. */
    private val hot = compareByDescending<Room> { it.online_live }.thenByDescending { it.watchCount }

    private fun rooms(pick: (Room) -> Boolean): List<Map<String, Any>> = state.rooms.filter(pick).sortedWith(hot).map(::live)

    /**
     * The anchors nearby, nearest first: their live rooms, and each of them with the distance and
     * whether the user follows them.
     */
    private fun nearby(p: Map<String, String>): Map<String, Any> {
        val near = state.rooms.filter { it.uid in state.nearby }.sortedBy { state.nearby[it.uid]!!.toDouble() }
        return mapOf("online_list" to near.filter { it.online_live == "1" }.map(::live), "list" to near.map {
            val anchor = live(it)
            mapOf("host" to anchor["host"]!!, "lbs" to anchor["lbs"]!!, "distance" to state.nearby[it.uid]!!,
                "is_follow" to if (it.uid in follows(p)) 1 else 0, "state" to if (it.online_live == "1") "直播中" else "离线")
        })
    }

    /**
     * The room as the app's LiveModel. A secret room's stream comes only on entering it.
     */
    private fun live(room: Room): Map<String, Any> {
        val host = state.users.first { it.uid == room.uid }
        val url = if (room.online_live == "1" && room.password == null) "rtmp://127.0.0.1/live/${room.avRoomId}" else ""
        return mapOf(
            "host" to mapOf("uid" to host.uid.toString(), "username" to host.nickname, "avatar" to host.avatar),
            "lbs" to mapOf("address" to room.address), "avRoomId" to room.avRoomId, "cover" to room.cover,
            "online_live" to room.online_live, "is_push" to (if (room.online_live == "1") 1 else 0),
            "watchCount" to room.watchCount.toString(), "isSecret" to (room.password != null), "steamurl" to url,
            "smallSteamurl" to if (url.isEmpty()) listOf() else listOf(url, url + "_small"),
            "starLevel" to room.starLevel, "room_type" to room.room_type, "is_on_pk" to room.is_on_pk,
            "is_activity" to room.is_activity, "red_package_num" to room.red_package_num
        )
    }

    private fun newUser(make: (Int) -> User): User =
        make((state.users.maxOfOrNull { it.uid } ?: 10000) + 1).also { state.users.add(it) }

    /**
     * A new sig for the user; it replaces the one issued before.
     */
    private fun session(user: User): Map<String, Any> {
        val sig = UUID.randomUUID().toString()
        sigs[user.uid] = sig
        return mapOf(
            "uid" to user.uid, "nickname" to user.nickname, "avatar" to user.avatar,
            "sig" to sig, "token" to sig, "level" to mapOf("lev" to user.lev),
            "privacysc_update_time" to state.privacyUpdateTime, "isluckydraw" to state.luckyDraw
        )
    }

    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { handle(it) }
    }

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    fun start(): ApiServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = parse(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes()
        if (path.startsWith("files/")) return serve(exchange, path.removePrefix("files/"))
        val answer = synchronized(state) {
            try {
                if (path in failing) throw ApiError(500, "服务器繁忙")
                // An upload's body is the file's bytes; any other body is a form.
                val data = if (path == "moment/upload") upload(query, body)
                else (routes[path] ?: userRoutes[path] ?: videoRoutes[path] ?: searchRoutes[path] ?: mainRoutes[path] ?: throw ApiError(404, "没有这个接口: $path"))(query + parse(body.decodeToString()))
                mapOf("code" to 200, "msg" to "ok", "data" to data)
            } catch (e: ApiError) {
                mapOf("code" to e.code, "msg" to e.message)
            }
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * Keeps the bytes of file "name"; gives the URL they are served at.
     */
    private fun upload(p: Map<String, String>, bytes: ByteArray): String {
        val name = UUID.randomUUID().toString() + "." + p["name"].orEmpty().substringAfterLast('.')
        files[name] = bytes
        return baseUrl + "files/" + name
    }

    private fun serve(exchange: HttpExchange, name: String) {
        val bytes = synchronized(state) { files[name] }
        exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        exchange.responseBody.use { if (bytes != null) it.write(bytes) }
    }

    private fun parse(form: String?): Map<String, String> =
        form.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
}
