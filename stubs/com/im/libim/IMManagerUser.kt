// Stand-in for the IM SDK layer (com.im.libim). No IM cloud is reached: the login, the groups and the
// conversations go to the app's server (im/...) with the registered user's id and sig, and answer on the main
// thread.
package com.im.libim

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonElement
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
        val user = userProvider
        call("im/login", "") { code, msg, _ ->
            if (code == 200) {
                messageOperator = MessageOperator(user!!.getUserId())
                callBack.onSuccess()
            } else {
                callBack.onError(code, msg)
            }
        }
    }

    /** Joins the group [groupId] as the registered user. */
    fun joinGroup(groupId: String, callBack: IMTIMCallBack) {
        call("im/joinGroup", "&groupId=" + URLEncoder.encode(groupId, "UTF-8")) { code, msg, _ ->
            if (code == 200) callBack.onSuccess() else callBack.onError(code, msg)
        }
    }

    /**
     * Posts the registered user's id and sig and [form] to the server's [path]; [answer] gets the code, the
     * message and the data.
     */
    internal fun call(path: String, form: String, answer: (Int, String, JsonElement?) -> Unit) {
        val server = sdkConfig?.getServerUrl().orEmpty()
        val user = userProvider
        val main = Handler(Looper.getMainLooper())
        if (server.isEmpty() || user == null) {
            main.post { answer(6013, "IM SDK not configured", null) }
            return
        }
        Thread {
            try {
                val body = "identifier=" + URLEncoder.encode(user.getUserId(), "UTF-8") +
                        "&userSig=" + URLEncoder.encode(user.getUserSig(), "UTF-8") + form
                val conn = URL(server + path).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.outputStream.use { it.write(body.toByteArray()) }
                val json = JsonParser().parse(conn.inputStream.bufferedReader().readText()).asJsonObject
                main.post { answer(json.get("code").asInt, json.get("msg")?.asString.orEmpty(), json.get("data")) }
            } catch (e: Exception) {
                main.post { answer(6012, e.toString(), null) }
            }
        }.start()
    }
}
