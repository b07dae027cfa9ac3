package com.talbevia.live

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.MomentModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.quararen.moment.dynamic.MomentDetailsFragment
import com.quararen.moment.dynamic.TopicDetailsActivity
import com.quararen.moment.dynamic.page.MomentListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MomentTest : AppTest() {

    /** Taps [id] in the row of moment [authid]. */
    private fun RecyclerView.tapIn(authid: String, id: Int): View {
        val position = moments().indexOfFirst { it.authid == authid }
        scrollToPosition(position)
        waitFor("row $authid") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).also { it.performClick() }
    }

    /** A moment on the first page by an anchor whom the user doesn't follow. */
    private fun RecyclerView.unfollowed(uid: Int): MomentModel =
        moments().first { it.uid.toInt() / 10000 == 2 && it.uid.toInt() !in server.state.follows[uid].orEmpty() }

    private fun Fragment.dialog(tag: String): DialogFragment {
        waitFor("the $tag") { childFragmentManager.findFragmentByTag(tag)?.view != null }
        return childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    @Test
    fun theFeedPagesFromTheServerBehindTheFirstChargeGateAndOpensItsTopic() {
        val feed = feedOf(10001)
        val rows = feed.getRecyclerView()
        assertEquals(5, rows.moments().size)
        assertEquals("50001", rows.moments().first().authid)
        // A user who has not recharged is offered the first charge instead of a second page.
        rows.scrollBy(0, 100_000)
        assertNotNull(feed.dialog("FirstChargeDialog") as FirstChargeDialog)
        assertEquals(5, rows.moments().size)
        feed.requireView().findViewById<View>(R.id.ivTopIcon).performClick()
        val topic = followStarted() as TopicDetailsActivity
        val listed = topic.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the topic's moments") { listed.childCount > 0 }
        assertEquals(listOf("50001"), listed.moments().map { it.authid })
    }

    @Test
    fun aUsersMomentsAreListedAndALiveAuthorIsEntered() {
        val details = hostedAs(10001, MomentDetailsFragment.newInstance("20001"))
        val rows = details.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the moments") { rows.childCount > 0 }
        assertEquals(setOf("50001", "50006"), rows.moments().map { it.authid }.toSet())
        rows.tapIn("50001", R.id.llLiving)
        assertEquals("30001", startedNext<ViewerLiveRoomActivity>("the room").liveModel!!.avRoomId)
    }

    @Test
    fun aPicturedMomentShowsItsPicture() {
        val rows = feedOf(10001).getRecyclerView()
        // 20002's pictured moment: the feed's row loads its one picture, a sea-blue square, through Glide.
        waitFor("the picture") {
            val row = rows.findViewHolderForAdapterPosition(rows.moments().indexOfFirst { it.authid == "50002" })
            (row?.itemView?.findViewById<ImageView>(R.id.ivCover)?.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.rgb(0x3a, 0x7b, 0xd5)
        }
    }

    @Test
    fun aRowLikesFollowsAndShares() {
        val feed = feedOf(10001)
        val rows = feed.getRecyclerView()
        val moment = rows.unfollowed(10001)
        val (likes, shares) = moment.like_num to moment.share_num
        val like = rows.tapIn(moment.authid, R.id.tvLike) as TextView
        assertEquals("${likes + 1}", like.text)
        rows.tapIn(moment.authid, R.id.follow_webp)
        waitFor("the follow") { moment.uid.toInt() in server.state.follows[10001].orEmpty() }
        server.state.follows[10001]!!.remove(moment.uid.toInt())
        val share = rows.tapIn(moment.authid, R.id.tvShare) as TextView
        feed.dialog("CommonShareDialog").find<View>(R.id.tvWeixin).performClick()
        waitFor("the share") { share.text == "${shares + 1}" }
    }

    @Test
    fun onlyYourOwnMomentIsDeleted() {
        val feed = feedOf(10001)
        val rows = feed.getRecyclerView()
        val own = rows.moments().first { it.uid == "10001" }
        val seeded = server.state.moments.first { it.authid == own.authid }
        rows.tapIn(own.authid, R.id.flMore)
        feed.dialog("MyDynamicMoreDialog").find<View>(R.id.tvDelete).performClick()
        waitFor("the row to go") { rows.moments().none { it.authid == own.authid } }
        assertFalse(server.state.moments.any { it.authid == own.authid })
        server.state.moments.add(seeded)
        // Someone else's moment is refused by the server, whose message is shown.
        feed.getViewModel().delete(rows.moments().first { it.uid != "10001" })
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "只能删除自己的动态" }
    }

    @Test
    fun aCommentIsAddedFromItsDialog() {
        val feed = feedOf(10001)
        val rows = feed.getRecyclerView()
        val moment = rows.unfollowed(10001)
        val before = moment.comment_num
        val count = rows.tapIn(moment.authid, R.id.tvComment) as TextView
        val dialog = feed.dialog("DynamicCommentDialog")
        dialog.find<EditText>(R.id.etComment).setText("拍得真好")
        dialog.find<View>(R.id.tvSend).performClick()
        waitFor("the count") { count.text == (before + 1).toString() }
    }

    @Test
    fun aGiftCostsTheSendersBalanceAndIsRefusedWhenShort() {
        fun sendFirst(feed: MomentListFragment, price: Int): TextView {
            val moment = feed.getRecyclerView().unfollowed(10001)
            val heat = feed.getRecyclerView().tapIn(moment.authid, R.id.tvGift).let { (it.parent as View).findViewById<TextView>(R.id.tvHotValue) }
            val dialog = feed.dialog("OutGiftDialog")
            val gifts = dialog.find<RecyclerView>(R.id.rvGifts)
            waitFor("the gifts") { gifts.childCount > 0 }
            (0 until gifts.childCount).map { gifts.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvGiftPrice).text.startsWith("$price") }.performClick()
            dialog.find<View>(R.id.btnSend).performClick()
            return heat
        }
        val feed = feedOf(10001)
        val before = feed.getRecyclerView().unfollowed(10001).heat_num!!.toInt()
        val heat = sendFirst(feed, 10)
        waitFor("the heat") { heat.text == "${before + 10}" }
        assertEquals(990, server.state.balances[10001])
        sendFirst(feedOf(10002), 52)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "余额不足" }
        assertEquals(20, server.state.balances[10002])
    }
}
