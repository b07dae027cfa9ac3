/*
 * Builds the README's example pieces (a chat input bar, an effect player, a video pager and a
 * video list with an ad row) and drives each through Robolectric as a logged-in user. Each test
 * starts from host(), which logs a user in and sets up a bare AppCompatActivity, then attaches one
 * piece and works it by clicks, raw touches and looper time. The test server's state is read and
 * written directly: a balance is seeded before a gift is sent and checked after it. waitFor covers
 * work that finishes later, such as gift lists and downloads, while idle moves the main looper's
 * clock forward for posted work.
 */
package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.IMSenderBean
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.MomontLike
import com.example.comp_svga_mp4.AnimationResource
import com.example.comp_svga_mp4.MP4AndSvgaPlayViewGroup
import com.example.comp_svga_mp4.adapter.PlayTarget
import com.galmeto.base.bean.MomentPlayAble
import com.galmeto.base.videolsit.AbsVideoListActivity
import com.galmeto.base.videolsit.CommonAdVideoAdapter
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.videolsit.CtrollerProgresser
import com.galmeto.base.videolsit.MultipleMomentVideoBean
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import com.hapi.player.video.LifecycleVideoView
import com.quararen.moment.dynamic.page.MomentAdVideoAdapter
import com.quararen.toast.ToastUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import java.util.zip.DeflaterOutputStream

// The README's examples, as written there.

/** A chat bar at the foot of [activity]: send hands the text over, "+" offers a picture, the gift panel sends to [anchor]. */
fun chatBar(activity: FragmentActivity, anchor: String, recorder: IVoiceRecord, send: (String) -> Unit): ChatInputView {
    val bar = ChatInputView(activity)
    // addContentView lays the bar over the existing content instead of replacing it, and BOTTOM
    // gravity pins it to the foot of the screen.
    activity.addContentView(bar, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
    // The bar gets the activity's fragment manager, the same one whose transaction opens the gift
    // panel below.
    bar.setFragmentManager(activity.supportFragmentManager)
    bar.setVoiceRecord(recorder)
    // A single grid action; its ACTION_PICK intent with an image MIME type is the one the test
    // later sees started.
    bar.setOperateActions(listOf(OperateAction("图片", R.drawable.icon_moment_publish, Intent(Intent.ACTION_PICK).setType("image/*"))))
    bar.setOperateClickListener(object : ChatInputView.OperateActionClickListener {
        // The send button's action has no intent; an action of the grid opens its screen.
        override fun onOperateActionClick(action: OperateAction): Boolean {
            // Returning false leaves an action that has an intent to the bar's own handling, which
            // in the test starts the picker.
            if (action.intent != null) return false
            send(bar.getInputText())
            // The input is cleared after the text is handed over; with it empty the test sees the
            // add button come back in place of send.
            bar.setInputText("")
            return true
        }
    })
    // The callback toasts 送出 followed by the gift's name, and the test waits for that toast as the
    // sign that the gift went through.
    bar.showGiftFragment(activity.supportFragmentManager.beginTransaction(), anchor) { ToastUtil.show(activity, "送出${it.bean.name}") }
    return bar
}

/** Lays an effect layer over [activity] and plays [url] (".svga" or ".mp4") in it; [heard] gets "start", "end" or "error". */
fun playEffect(activity: Activity, url: String, heard: (String) -> Unit): MP4AndSvgaPlayViewGroup {
    // It is inflated with no parent, so addContentView's full-screen params apply to it.
    val effects = activity.layoutInflater.inflate(R.layout.example_effects, null) as MP4AndSvgaPlayViewGroup
    activity.addContentView(effects, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    effects.playTarget = object : PlayTarget {
        override fun onPlayStart() {
            // Cancelling the watchdog once play starts leaves only an effect that never starts, or
            // one that fails, to be stopped by it.
            effects.cancelTimeOverMonitor()
            heard("start")
        }

        override fun onPlayEnd() = heard("end")

        override fun onPlayError() {
            effects.cancelTimeOverMonitor()
            effects.stopAnimation()
            heard("error")
        }

        override fun handleData(data: Any, view: MP4AndSvgaPlayViewGroup, targetName: String) = heard("$targetName: $data")
    }
    // It is started before playAnimation, so a load that never reaches onPlayStart, such as the
    // test's silent socket, still ends in onPlayError.
    effects.startTimeOverMonitor()
    // Only a URL ending in .mp4 is played as MP4; any other, such as x.svga or x.webp, goes to the
    // SVGA player.
    effects.playAnimation(if (url.endsWith(".mp4")) AnimationResource.Mp4Reource(url) else AnimationResource.SvgaReource(url))
    return effects
}

/** A full-screen pager of the videos at the extra "urls"; a bar over it follows the one that plays. */
class ExampleVideoListActivity : AbsVideoListActivity<MomentVideo>() {
    /**
     * Built on first use, so mVideoPlayer is read when the adapter is first asked for, not when
     * the activity is constructed.
     */
    private val adapter by lazy { CommonVideoAdapter<MomentVideo>(mVideoPlayer) }
    /**
     * Assigned in getCoverLayout and read in onSelect, so the cover layout must be built before a
     * page is selected.
     */
    lateinit var progress: ProgressBar

    override fun getMCommonVideoAdapter() = adapter

    override fun getStartPosition() = 0

    override fun getCoverLayout(parent: ViewGroup) =
        ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).also { progress = it }

    override fun initAdapter() {
        // The !! makes a launch without the urls extra fail here; a null entry inside the list
        // gives a video with no path.
        adapter.setNewData(intent.getStringArrayListExtra("urls")!!.map { MomentVideo().apply { video_path = it } }.toMutableList())
    }

    override fun onSelect(position: Int, v: View?) {
        super.onSelect(position, v)
        // A new CtrollerProgresser is made for each selected page, tying the bar to the player for
        // the page now in front.
        CtrollerProgresser(progress, mVideoPlayer).checkProgress()
    }
}

/** [videos] with [ad] after them in [list], round and round; a tap on a video's like goes to [like]. */
fun videosWithAd(
    list: RecyclerView, player: LifecycleVideoView, videos: List<MomentVideo>, ad: View,
    like: (MomentVideo, Boolean, (MomentVideo, MomontLike) -> Unit) -> Unit
): MomentAdVideoAdapter {
    val adapter = MomentAdVideoAdapter(player)
    adapter.likeListener = like
    list.layoutManager = LinearLayoutManager(list.context)
    list.adapter = adapter
    // Each video becomes a MOMENTVIDEO row, and the ad is appended as one AD row at the end; with
    // one video the rows are [video, ad].
    val rows: MutableList<MomentPlayAble> = videos.mapTo(ArrayList()) { MultipleMomentVideoBean(MultipleMomentVideoBean.MOMENTVIDEO, momentModel = it) }
    rows += MultipleMomentVideoBean(MultipleMomentVideoBean.AD, adView = ad)
    adapter.setNewData(rows)
    return adapter
}

class PiecesTest : AppTest() {

    /** A screen of the app, started by a user who has consented and logged in. */
    private fun host(uid: Int = 10001): AppCompatActivity {
        // The login comes first so that the activity is built for that user.
        launchAsUser(uid)
        return Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /**
     * The paused main looper runs posted tasks only as its clock moves, and this moves it by ms.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun View.touch(action: Int, x: Float, y: Float) {
        // Down time and event time are both now, with meta state 0. The event is recycled after
        // dispatch because obtain takes it from a pool.
        val now = SystemClock.uptimeMillis()
        MotionEvent.obtain(now, now, action, x, y, 0).also { dispatchTouchEvent(it) }.recycle()
    }

    @Test
    fun theChatBarSendsTextRecordsVoiceInsertsEmojiOpensActionsSendsGiftsAndRefusesWhenBanned() {
        // The sender starts with 100; the gift sent later leaves 90.
        server.state.balances[10009] = 100
        val activity = host(10009)
        val sent = mutableListOf<String>()
        val voice = mutableListOf<String>()
        val bar = chatBar(activity, "20001", object : IVoiceRecord {
            override fun onStartRecord() { voice += "start" }
            override fun onStopRecord(finished: Boolean) { voice += "stop $finished" }
            override fun onSlideToCancel() { voice += "cancel?" }
            override fun onSlideBack() { voice += "back" }
        }) { sent += it }
        val input = bar.findViewById<EditText>(R.id.inputEt)
        val add = bar.findViewById<View>(R.id.btn_add)
        val send = bar.findViewById<View>(R.id.btn_send)

        input.setText("你好")
        // With text typed, the add button gives way to send.
        assertEquals(View.GONE to View.VISIBLE, add.visibility to send.visibility)
        send.performClick()
        assertEquals(listOf("你好"), sent)
        assertEquals(View.VISIBLE to View.GONE, add.visibility to send.visibility)

        bar.findViewById<View>(R.id.btn_voice).performClick()
        val panel = bar.findViewById<TextView>(R.id.voice_panel)
        panel.touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        assertEquals("松开 结束", panel.text.toString())
        // Dragging up to y −300 counts as sliding to cancel and coming back to 10 undoes it, so
        // the release still finishes the recording, which gives stop true.
        panel.touch(MotionEvent.ACTION_MOVE, 10f, -300f)
        panel.touch(MotionEvent.ACTION_MOVE, 10f, 10f)
        panel.touch(MotionEvent.ACTION_UP, 10f, 10f)
        assertEquals(listOf("start", "cancel?", "back", "stop true"), voice)
        assertEquals("按住 说话", panel.text.toString())

        bar.findViewById<View>(R.id.btn_keyboard).performClick()
        bar.findViewById<View>(R.id.btnEmoticon).performClick()
        // Moving the looper forward lets work posted by the click run before the emoji panel is
        // searched.
        idle(100)
        // Emoji are found by content description, and exactly one must match [大笑].
        val emoji = ArrayList<View>().also { bar.findViewById<View>(R.id.emotionView).findViewsWithText(it, "[大笑]", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        (emoji.single() as ImageView).performClick()
        assertEquals("[大笑]", input.text.toString())
        // The text keeps the code, while a single ImageSpan draws it as a picture.
        assertEquals(1, input.text.getSpans(0, input.length(), ImageSpan::class.java).size)

        add.performClick()
        idle(100)
        val grid = bar.findViewById<RecyclerView>(R.id.operateRv)
        assertEquals("图片", (grid.getChildAt(0) as TextView).text.toString())
        // Raw touches at 10,10 hit the first cell of the grid.
        grid.touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        grid.touch(MotionEvent.ACTION_UP, 10f, 10f)
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivity.action)

        bar.findViewById<View>(R.id.ivGift).performClick()
        val gifts = bar.findViewById<RecyclerView>(R.id.rvGifts)
        // The gift list comes from the server, so the test waits for rows rather than idling for a
        // fixed time.
        waitFor("the gifts") { gifts.childCount > 0 }
        gifts.getChildAt(0).performClick()
        bar.findViewById<View>(R.id.btnSend).performClick()
        waitFor("the gift sent") { ShadowToast.getTextOfLatestToast() == "送出玫瑰" }
        assertEquals(90, server.state.balances[10009])

        // In the banned state the add button toasts instead of opening, and the banned panel is
        // shown.
        bar.updateBannedLayout(true)
        add.performClick()
        assertEquals("您已被禁言，请稍后重试!", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.bannedPanel).visibility)
    }

    /** An SVGA 2.x file: a deflated movie whose params give [fps] and [frames] (both under 128). */
    private fun svga(fps: Int, frames: Int): File {
        val params = byteArrayOf(0x18, fps.toByte(), 0x20, frames.toByte())
        val movie = byteArrayOf(0x0a, 1, '2'.code.toByte(), 0x12, params.size.toByte()) + params
        // use closes the DeflaterOutputStream, which writes out the rest of the compressed data
        // before toByteArray reads the buffer.
        val bytes = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(movie) } }.toByteArray()
        // The .svga suffix makes playEffect choose the SVGA player.
        return File.createTempFile("effect", ".svga").apply { writeBytes(bytes) }
    }

    @Test
    fun effectsReportTheirStartEndAndErrorsAndTheWatchdogStopsOneThatNeverStarts() {
        val activity = host()
        val heard = mutableListOf<String>()
        // 20 fps over 10 frames is a half-second movie, and the test waits for both start and end.
        playEffect(activity, svga(20, 10).toURI().toString()) { heard += "svga $it" }
        waitFor("the movie") { heard.size == 2 }
        assertEquals(listOf("svga start", "svga end"), heard)

        playEffect(activity, "https://cdn.example/effects/rocket.mp4") { heard += "mp4 $it" }
        idle(10)
        // drop(2) skips the two SVGA entries; the MP4 reports start and then end within 10 ms of
        // looper time.
        assertEquals(listOf("mp4 start", "mp4 end"), heard.drop(2))

        // An .svga file holding plain text instead of a deflated movie fails to load and reports
        // error.
        playEffect(activity, File.createTempFile("broken", ".svga").apply { writeText("no movie") }.toURI().toString()) { heard += "broken $it" }
        waitFor("the error") { heard.size == 5 }
        assertEquals("broken error", heard[4])

        // A bound socket on a free port that never answers leaves the download hanging, so only
        // the watchdog can end it.
        ServerSocket(0).use { silent ->
            val effects = playEffect(activity, "http://127.0.0.1:${silent.localPort}/slow.svga") { heard += "slow $it" }
            waitFor("the watchdog") { heard.size == 6 }
            assertEquals("slow error", heard[5])
            // The stopAnimation call in onPlayError leaves the image view empty.
            assertNull(effects.svgaImageView.drawable)
            // The second argument arrives as targetName and the first as data, so handleData
            // reports "gift: rocket".
            effects.notifyTarget("rocket", "gift")
            assertEquals("slow gift: rocket", heard[6])
        }
    }

    @Test
    fun theVideoListPlaysThePageInFrontAndPausesTheOneThatLeaves() {
        host()
        val urls = arrayListOf("https://cdn.example/v/1.mp4", "https://cdn.example/v/2.mp4", "https://cdn.example/v/3.mp4")
        val screen = launch(ExampleVideoListActivity::class.java, Intent().putStringArrayListExtra("urls", urls))
        val rows = screen.findViewById<RecyclerView>(R.id.rvVideoList)
        // A page's player is the first child of its flVideoContent; the result is null while that
        // page has no view holder.
        fun player(position: Int) = rows.findViewHolderForAdapterPosition(position)?.itemView
            ?.findViewById<FrameLayout>(R.id.flVideoContent)?.getChildAt(0) as LifecycleVideoView?
        waitFor("the first video to play") { player(0)?.I() == true }
        val first = player(0)!!
        rows.smoothScrollToPosition(1)
        waitFor("the second video to play") { player(1)?.I() == true }
        // One player moves between pages: the first page's holder is gone and the second holds the
        // same instance.
        assertTrue(player(1) === first && player(0) == null)
        // The progress bar starts again from 0 for the newly selected page.
        assertEquals(0, screen.progress.progress)
        first.C()
    }

    @Test
    fun videoListsShowNoRowsWithoutDataAdRowsWithoutCoverAndPlayNoVideoWithoutAddress() {
        val activity = host()
        val list = RecyclerView(activity).also { activity.setContentView(it) }
        val plain = object : CommonAdVideoAdapter<MomentPlayAble>(LifecycleVideoView(activity, null)) {}
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = plain
        idle(10)
        // Without data the adapter reports no rows.
        assertEquals(0, plain.itemCount)
        plain.setNewData(mutableListOf(MultipleMomentVideoBean(MultipleMomentVideoBean.AD, adView = TextView(activity))))
        idle(10)
        // An AD row gets view type 1.
        assertEquals(1, list.findViewHolderForAdapterPosition(0)!!.itemViewType)

        @Suppress("UNCHECKED_CAST")
        val screen = launch(ExampleVideoListActivity::class.java, Intent().putStringArrayListExtra("urls", arrayListOf<String?>(null) as ArrayList<String>))
        val rows = screen.findViewById<RecyclerView>(R.id.rvVideoList)
        waitFor("the page") { rows.findViewHolderForAdapterPosition(0) != null }
        // The page is built, but its player, given a video with no address, gives false.
        assertFalse((rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<FrameLayout>(R.id.flVideoContent).getChildAt(0) as LifecycleVideoView).I())
    }

    @Test
    fun adRowsSitBetweenTheVideosRoundAndRoundAndALikeIsHandedOver() {
        val activity = host()
        val list = RecyclerView(activity).also { activity.setContentView(it) }
        val player = LifecycleVideoView(activity, null)
        val video = MomentVideo().apply { authid = "50008"; uid = "20001"; nickname = "晴天"; video_path = "https://cdn.example/v/1.mp4" }
        val ad = TextView(activity)
        val likes = mutableListOf<Pair<String, Boolean>>()
        val adapter = videosWithAd(list, player, listOf(video), ad) { liked, like, afterOK ->
            likes += liked.authid to like
            // The like is handed back through afterOK with MomontLike(0, 1, like), and the row
            // then shows the like button as selected.
            afterOK(liked, MomontLike(0, 1, like))
        }
        idle(10)
        // Int.MAX_VALUE rows make the list endless, with the video and the ad taking turns.
        assertEquals(Int.MAX_VALUE, adapter.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The nickname is shown with @ in front of it.
        assertEquals("@晴天", row.findViewById<TextView>(R.id.tvNickName).text.toString())
        row.findViewById<View>(R.id.ivLike).performClick()
        assertEquals(listOf("50008" to true), likes)
        assertTrue(row.findViewById<View>(R.id.ivLike).isSelected)

        list.scrollToPosition(1)
        idle(10)
        // The ad view is put into the ad row's adContainer.
        assertTrue(ad.parent === list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ViewGroup>(R.id.adContainer))
        // With one video and one ad, positions 2, 3 and 4 give types 0, 1 and 0: even positions
        // are videos and odd positions are the ad.
        assertEquals(listOf(0, 1, 0), (2..4).map { adapter.getItemViewType(it) })
    }

    @Test
    fun aMessageIsSentAsTheUserWhoLoggedIn() {
        host(10001)
        val sender = IMSenderBean()
        // The sender is taken from the logged-in user: uid 10001 gives the nickname user10001,
        // with vip level 0.
        assertEquals("user10001" to "10001", sender.nickName to sender.userId)
        assertEquals(0, sender.vipLevel)
    }
}
