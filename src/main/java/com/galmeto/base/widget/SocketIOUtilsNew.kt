/*
 * Holds one OkHttp WebSocket at a time, with an authed flag for it. onCreateSocket cancels the old
 * socket and builds the url from the API host, with uid and token as query parameters. The
 * listener sets authed when the socket opens and clears it when the socket closes or fails.
 */
package com.galmeto.base.widget

import com.galmeto.base.env.EnvironmentConfig
import com.quararen.logger.LogUtil
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The app's socket to its server: it opens with the user's id and token and counts as authed
 * while the server keeps it open.
 */
class SocketIOUtilsNew private constructor() {

    private val client = OkHttpClient()

    /**
     * Volatile because OkHttp calls the listener on its own threads while callers read the fields
     * elsewhere.
     */
    @Volatile
    private var socket: WebSocket? = null

    @Volatile
    private var authed = false

    fun getAuthed() = authed

    /** Replaces any socket opened before. */
    fun onCreateSocket(uid: String, token: String?) {
        socket?.cancel()
        // HttpUrl.get throws if API_HOST plus "socket" is not a valid http or https url. The
        // builder percent-encodes the query values.
        val url = HttpUrl.get(EnvironmentConfig.API_HOST + "socket").newBuilder()
            .addQueryParameter("uid", uid)
            .addQueryParameter("token", token)
            .build()
        socket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // Callbacks from a socket that has already been replaced are ignored, so a late
                // close of the old socket cannot clear the new one's flag.
                if (webSocket === socket) authed = true
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (webSocket === socket) authed = false
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (webSocket === socket) authed = false
                LogUtil.e("socket failed: ${t.message}")
            }
        })
    }

    companion object {
        private val instance = SocketIOUtilsNew()

        @JvmStatic
        fun getInstance() = instance
    }
}
