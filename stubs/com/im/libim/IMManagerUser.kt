// Stand-in for the IM SDK layer (com.im.libim). No IM cloud is reached: the login goes to the
// app's server (im/login) with the registered user's id and sig, and answers on the main thread.
package com.im.libim

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.im.libim.iminterface.IMTIMCallBack
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object IMManagerUser {

    private var sdkConfig: SdkConfig? = null
    private var userProvider: UserinfoProvider? = null
    private var messageOperator: MessageOperator? = null

    fun registerLoginSdkConfig(config: SdkConfig) {
        sdkConfig = config
    }

    fun registerUserProvider(provider: UserinfoProvider) {
        userProvider = provider
    }

    /** The logged-in user's messaging, or null before an IM login. */
    fun getMessageOperator(): MessageOperator? = messageOperator

    fun login(callBack: IMTIMCallBack) {
        val server = sdkConfig?.getServerUrl().orEmpty()
        val user = userProvider
        val main = Handler(Looper.getMainLooper())
        if (server.isEmpty() || user == null) {
            main.post { callBack.onError(6013, "IM SDK not configured") }
            return
        }
        Thread {
            try {
                val body = "identifier=" + URLEncoder.encode(user.getUserId(), "UTF-8") +
                        "&userSig=" + URLEncoder.encode(user.getUserSig(), "UTF-8")
                val conn = URL(server + "im/login").openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.outputStream.use { it.write(body.toByteArray()) }
                val answer = JsonParser().parse(conn.inputStream.bufferedReader().readText()).asJsonObject
                val code = answer.get("code").asInt
                val msg = answer.get("msg")?.asString.orEmpty()
                main.post {
                    if (code == 200) {
                        messageOperator = MessageOperator(user.getUserId())
                        callBack.onSuccess()
                    } else {
                        callBack.onError(code, msg)
                    }
                }
            } catch (e: Exception) {
                main.post { callBack.onError(6012, e.toString()) }
            }
        }.start()
    }
}
