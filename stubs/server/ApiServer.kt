// Stand-in for the app's API server, which is not part of this code: the JDK's HTTP server on
// 127.0.0.1, its state in memory, seeded from seed.json. Every answer is the envelope
// {code, msg, data}; 200 is success.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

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
        var goldUnlockTimes: Int
    )

    private val gson = Gson()
    val state: State = gson.fromJson(seed.readText(), State::class.java)
    private val buryCounts = HashMap<String, Int>()
    /** The session each user was last issued: uid to sig. */
    private val sigs = HashMap<Int, String>()
    /** uid to the gold anchors the user unlocked. */
    private val goldUnlocks = HashMap<String, MutableList<Int>>()
    /** "uid:id" of the transition offers the user closed. */
    private val transitionsDone = HashSet<String>()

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
        }
    )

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
            "sig" to sig, "token" to sig, "level" to mapOf("lev" to user.lev)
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
        val params = parse(exchange.requestURI.rawQuery) + parse(exchange.requestBody.readBytes().decodeToString())
        val answer = synchronized(state) {
            try {
                val route = routes[path] ?: throw ApiError(404, "没有这个接口: $path")
                mapOf("code" to 200, "msg" to "ok", "data" to route(params))
            } catch (e: ApiError) {
                mapOf("code" to e.code, "msg" to e.message)
            }
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(form: String?): Map<String, String> =
        form.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
}
