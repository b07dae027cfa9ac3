/*
 * Checks the short-video tab, hosted in a bare activity with DynamicPageVm marking the video tab
 * as selected before the fragment is added. Its list loads from the server, and the player in the
 * first page must start. page reads a laid-out page by adapter position, and player takes the
 * first child of that page's flVideoContent frame. The tests follow playback across a swipe and
 * across a view made anew, check likes stored in server.state.videoLikes, and check that a failing
 * live list after the first-charge offer throws nothing.
 */
package com.talbevia.live

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.MomentVideo
import com.hapi.player.PlayerStatusListener
import com.hapi.player.video.LifecycleVideoView
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.moment.dynamic.page.MomentVideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class VideoTest : AppTest() {

    /** The video tab in front, hosted as the main screen hosts it, for a user who has logged in. */
    private fun videoTab(uid: Int): RecyclerView {
        launchAsUser(uid)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The flag is set on the host activity's DynamicPageVm, before the fragment is added.
        ViewModelProviders.of(host).get(DynamicPageVm::class.java).setVideoTabSelected(true)
        val tab = MomentVideoFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // Only the list is returned; a test that needs the fragment finds it again from this view
        // with FragmentManager.findFragment.
        return tab.requireView().findViewById(R.id.rvVideoList)
    }

    private fun RecyclerView.page(position: Int): View? = findViewHolderForAdapterPosition(position)?.itemView

    /** The player, when it is in the page at [position]. */
    private fun RecyclerView.player(position: Int) =
        page(position)?.findViewById<FrameLayout>(R.id.flVideoContent)?.getChildAt(0) as LifecycleVideoView?

    /** A finger's flick up the screen. */
    @Test
    fun theFeedLoadsFromTheServerAndItsFirstVideoPlays() {
        val rows = videoTab(10001)
        waitFor("the first video to play") { rows.player(0)?.I() == true }
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("50008", "50004"), (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<MomentVideo, *>).data.map { it.authid })
        assertEquals("@晴天", rows.page(0)!!.findViewById<TextView>(R.id.tvNickName).text.toString())
        assertEquals("唱一首新歌给大家", rows.page(0)!!.findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun swipingPausesTheOldVideoAndPlaysTheNew() {
        val rows = videoTab(10001)
        waitFor("the first video to play") { rows.player(0)?.I() == true }
        val player = rows.player(0)!!
        // Only state changes after the listener is added are recorded, so the first page's start
        // of play is not in the list.
        val states = mutableListOf<Int>()
        player.a(object : PlayerStatusListener {
            override fun onPlayStateChanged(playState: Int) {
                states += playState
            }

            override fun onPlayModeChanged(model: Int) {}
        }, true)
        // The list is dragged from 0.8 to 0.2 of the screen, the same fractions StartApp uses for
        // swipe.
        rows.drag(0.8f, 0.2f)
        waitFor("the second video to play") { rows.player(1)?.I() == true }
        // The old player must report paused, then idle, then playing, in that order and nothing
        // else.
        assertEquals(listOf(PlayerStatusListener.STATE_PAUSED, PlayerStatusListener.STATE_IDLE, PlayerStatusListener.STATE_PLAYING), states)
        assertEquals("@糖糖", rows.page(1)!!.findViewById<TextView>(R.id.tvNickName).text.toString())
    }

    @Test
    fun theTabPlaysAgainWhenItsViewIsMadeAnew() {
        val rows = videoTab(10001)
        waitFor("the first video to play") { rows.player(0)?.I() == true }
        val fragments = (rows.context as AppCompatActivity).supportFragmentManager
        val tab = fragments.fragments.single()
        // Detaching and attaching destroy and re-create the fragment's view but keep the fragment,
        // so a new list is read from it below.
        fragments.beginTransaction().detach(tab).commitNow()
        fragments.beginTransaction().attach(tab).commitNow()
        val again = tab.requireView().findViewById<RecyclerView>(R.id.rvVideoList)
        waitFor("the first video to play again") { again.player(0)?.I() == true }
    }

    @Test
    fun likingAVideoIsStoredByTheServer() {
        val rows = videoTab(10001)
        waitFor("the first video") { rows.page(0) != null }
        val like = rows.page(0)!!.findViewById<View>(R.id.ivLike)
        val count = rows.page(0)!!.findViewById<TextView>(R.id.tvLike)
        assertFalse(like.isSelected)
        // The count shown before and after the clicks comes from the seeded video 50008: 31, then
        // 32 after a like, then 31 again.
        assertEquals("31", count.text.toString())
        like.performClick()
        waitFor("the like") { like.isSelected }
        assertEquals("32", count.text.toString())
        // The server stores the liking user's id under the video's authid.
        assertEquals(listOf(10001), server.state.videoLikes["50008"])
        like.performClick()
        waitFor("the like taken back") { !like.isSelected }
        assertEquals("31", count.text.toString())
        // Taking the like back leaves an empty list for the video, not a missing entry.
        assertEquals(listOf<Int>(), server.state.videoLikes["50008"])
    }

    @Test
    fun aLiveListThatFailsAfterTheFirstChargeOfferIsNoCrash() {
        val tab = FragmentManager.findFragment<MomentVideoFragment>(videoTab(10001))
        // As a flick past the second video does.
        tab.showFirstCharge()
        // The dialog's view exists only once it has been shown, so its button can be found after
        // this wait.
        waitFor("the offer") { tab.firstChargeDialog.view != null }
        // The confirm button runs while live/liveList fails; no throwable may be collected.
        assertEquals(listOf<Throwable>(), crashesWhileFailing("live/liveList") { tab.firstChargeDialog.find<View>(R.id.btnConfirm).performClick() })
    }
}
