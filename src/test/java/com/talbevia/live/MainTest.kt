/*
 * Exercises the main screen when the app starts with a stored session. It covers the tabs, the
 * video tab's player, the sign-in dialog, the first-charge offer and the broadcast that opens a
 * room. `storedSession` obtains a real session by posting straight to the test server and saves it
 * through `UserInfoManager`, so `launchApp` skips the login screen and opens `MainActivity`. Tests
 * that change `server.state`, `server.failing` or `ConstantCacha` restore them in `finally`.
 * `started` discards other started activities until one of the wanted class appears.
 */
package com.talbevia.live

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hapi.player.video.LifecycleVideoView
import com.quararen.ut.SpUtil
import com.talbevia.live.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate

class MainTest : AppTest() {

    /** The session the server gives at a login, kept as the app keeps it. */
    private fun storedSession(userId: String, password: String): LoginModel {
        // Posts a form-encoded body to `user/loginByAccount` and takes the `data` member of the
        // JSON answer as the `LoginModel`. This gives the same session, including the sig, that
        // the app would receive.
        val conn = URL(server.baseUrl + "user/loginByAccount").openConnection() as HttpURLConnection
        conn.doOutput = true
        conn.outputStream.use { it.write("userId=$userId&password=$password".toByteArray()) }
        val session = Gson().fromJson(JsonParser().parse(conn.inputStream.reader()).asJsonObject["data"], LoginModel::class.java)
        UserInfoManager.setLoginModel(session)
        return session
    }

    /** Launches the app with a stored session, and returns the main screen it opens. */
    private fun mainScreen(userId: String = "10001", password: String = "123456"): MainActivity {
        // The session and the protocol flag must both be stored before `launchApp`. Otherwise the
        // splash opens the login or consent step instead of the main screen.
        storedSession(userId, password)
        SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        launchApp()
        return startedNext("the main screen")
    }

    private fun MainActivity.pager() = findViewById<ViewPager>(R.id.mainPager)

    /** The activity the app starts next of that class, launched. */
    private fun <T> started(clazz: Class<T>): T {
        // Each poll pops a started intent of another class, so a matching one can move to the
        // front. Once a match is found, `found ?:` keeps it, and `followStarted` runs only for
        // that match. For example, a started main screen followed by a room screen: the first is
        // discarded and the second is returned.
        var found: Any? = null
        waitFor(clazz.simpleName) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
            if (next != null && next.component?.className != clazz.name) shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            found = found ?: next?.takeIf { it.component?.className == clazz.name }?.let { followStarted() }
            found != null
        }
        // The cast is unchecked, but `found` is set only from an intent whose component class name
        // equals `clazz.name`.
        @Suppress("UNCHECKED_CAST")
        return found as T
    }

    /**
     * Expects five pager pages in a fixed order, starting on page 0. `llMe` selects page 4, which
     * holds the two conversations from the server, with 小雨 first. `llHome` selects page 2.
     */
    @Test
    fun aStoredSessionOpensTheMainScreenWithItsTabs() {
        val main = mainScreen()
        waitFor("the IM login") { main.loadDialog?.isShowing == false }
        assertFalse(main.isFinishing)
        assertEquals(listOf("MomentVideoFragment", "MomentFragment", "HomeFragment", "SearchFragment", "ConversationListFragment"),
            (0 until main.pager().adapter!!.count).map { (main.pager().adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(it).javaClass.simpleName })
        assertEquals(0, main.pager().currentItem)
        // The chats tab: 10001's conversations from the server, 2 unread.
        waitFor("the unread badge") { main.findViewById<View>(R.id.vUnReadMsg).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.llMe).performClick()
        assertEquals(4, main.pager().currentItem)
        val conversations = main.findViewById<RecyclerView>(R.id.rvConversation)
        waitFor("the conversations") { conversations.adapter?.itemCount == 2 }
        assertEquals("小雨", conversations.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvConvName).text)
        assertEquals(main.getColor(R.color.color_796DEF), main.findViewById<TextView>(R.id.tvMe).currentTextColor)
        main.findViewById<View>(R.id.llHome).performClick()
        assertEquals(2, main.pager().currentItem)
    }

    @Test
    fun anImFailureReturnsToLogin() {
        SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        // The session comes from a real login, but its sig is replaced, so the HTTP session is
        // accepted while the IM login is refused with 70001. The main screen must finish, show
        // that code and open `LoginActivity`.
        UserInfoManager.setLoginModel(storedSession("10002", "abc123").apply { sig = "forged" })
        launchApp()
        val main = startedNext<MainActivity>("the main screen")
        waitFor("the IM answer") { main.isFinishing }
        assertEquals("userSig 无效\n错误码： 70001", ShadowToast.getTextOfLatestToast())
        assertTrue(followStarted() is LoginActivity)
    }

    @Test
    fun switchingTabsPlaysAndPausesTheVideoPage() {
        val main = mainScreen()
        val rows = main.findViewById<RecyclerView>(R.id.rvVideoList)
        fun player() = rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.FrameLayout>(R.id.flVideoContent)
            ?.getChildAt(0) as LifecycleVideoView?
        waitFor("the first video to play") { player()?.I() == true }
        // Moving to the `llActive` tab and back to `llVideo` must switch the first row's player
        // between the two states read through its methods.
        main.findViewById<View>(R.id.llActive).performClick()
        waitFor("the pause") { player()!!.t() }
        main.findViewById<View>(R.id.llVideo).performClick()
        waitFor("the play again") { player()!!.I() }
    }

    @Test
    fun theSignInDialogStoresASignIn() {
        // 10002's balance is saved first, so that the `finally` block can restore it along with
        // the sign-in record.
        val balance = server.state.balances[10002]
        try {
            val main = mainScreen("10002", "abc123")
            waitFor("the sign-in dialog") { dialog(main, "SignDialog") != null }
            val sign = dialog(main, "SignDialog")!!.find<TextView>(R.id.btnSign)
            assertEquals("签到", sign.text)
            sign.performClick()
            waitFor("the sign-in") { sign.text == "今日已签到" }
            assertEquals(listOf(LocalDate.now().toString()), server.state.signs[10002])
            // A sign-in records today's date and adds 10 coins to 10002's balance.
            assertEquals(balance!! + 10, server.state.balances[10002])
            assertEquals("签到成功，获得10金币", ShadowToast.getTextOfLatestToast())
        } finally {
            server.state.signs.remove(10002)
            server.state.balances[10002] = balance!!
        }
    }

    @Test
    fun theFirstChargeOfferSurvivesNoHotRoomAndAServerError() {
        // Turns the server's first-charge switch on and keeps a copy of the rooms, so `finally`
        // can put the seeded list back.
        server.state.switches["firstCharge"] = true
        val rooms = server.state.rooms.toList()
        try {
            val main = mainScreen()
            waitFor("the first-charge gate") { ConstantCacha.liveStarted }
            // Accepting the offer on the live tab opens a random hot room.
            fun accept() = crashesIn {
                // `llHome` is clicked on every call, so the offer dialog can be found again. The
                // button is clicked only after the dialog's view exists.
                main.findViewById<View>(R.id.llHome).performClick()
                waitFor("the offer") { dialog(main, "FirstChargeDialog")?.view != null }
                dialog(main, "FirstChargeDialog")!!.find<View>(R.id.btnConfirm).performClick()
            }
            // First case: no room carries the `"rm"` tag. Second case: `live/liveList` fails.
            // Neither may crash, and neither may start an activity.
            server.state.rooms.removeAll { "rm" in it.tags }
            assertEquals(listOf<Throwable>(), accept())
            server.failing += "live/liveList"
            assertEquals(listOf<Throwable>(), accept())
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        } finally {
            server.failing.clear()
            server.state.rooms.apply { clear(); addAll(rooms) }
            server.state.switches["firstCharge"] = false
            ConstantCacha.liveStarted = false
        }
    }

    @Test
    fun theBroadcastEntersARoom() {
        val main = mainScreen()
        // The broadcast is sent with the `viewroom` permission and uid 20002. The room screen it
        // opens must carry host 20002 and the stream URL for room 30002.
        main.sendBroadcast(Intent("com.openlive").putExtra("uid", "20002"), "com.qiyu.world.permissions.viewroom")
        val room = started(ViewerLiveRoomActivity::class.java)
        assertEquals("20002", room.liveModel!!.host.uid)
        assertEquals("rtmp://127.0.0.1/live/30002", room.entenModel!!.steamurl)
    }
}
