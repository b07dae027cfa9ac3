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

    class State(
        val users: MutableList<User>,
        val switches: MutableMap<String, Boolean>,
        var isShowAdv: Boolean,
        var splash_ad: Map<String, Any>,
        var version: Map<String, Any>
    )

    private val gson = Gson()
    val state: State = gson.fromJson(seed.readText(), State::class.java)
    private val buryCounts = HashMap<String, Int>()
    /** The session each user was last issued: uid to sig. */
    private val sigs = HashMap<Int, String>()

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
        }
    )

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
