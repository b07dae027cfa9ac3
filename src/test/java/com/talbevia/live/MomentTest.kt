/*
 * Tests the moments feed and each user's moment page against the test server. The feed is reached
 * through `feedOf`, and user pages by hosting `MomentDetailsFragment` through `hostedAs`. The
 * helpers find a moment's row by its authid, scroll it into view and tap views inside it; dialogs
 * are found by tag in the page's child fragment manager. Tests that add moments or follows to
 * `server.state` take them out again in `finally`, or straight after the check. Row helpers work
 * on the `MomentModel` list read through `moments()`, so positions come from the data rather than
 * from the screen.
 */
package com.talbevia.live

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.MomentModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.quararen.moment.dynamic.MomentDetailsFragment
import com.quararen.moment.dynamic.TopicDetailsActivity
import com.quararen.moment.dynamic.page.MomentListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ApiServer

class MomentTest : AppTest() {

    /** The row of moment [authid], scrolled into view. */
    private fun RecyclerView.rowOf(authid: String): View {
        // Gives -1 when no listed moment has that authid. Scrolling first, then waiting for the
        // holder, ensures a row far down the list is bound before it is returned.
        val position = moments().indexOfFirst { it.authid == authid }
        scrollToPosition(position)
        waitFor("row $authid") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps [id] in the row of moment [authid]. */
    private fun RecyclerView.tapIn(authid: String, id: Int): View = rowOf(authid).findViewById<View>(id).also { it.performClick() }

    /** A video moment of [uid], made at [time] (s). */
    private fun video(authid: String, uid: Int, time: Long) =
        ApiServer.Moment(authid, uid, "2", "", null, "files/$authid.mp4", "720,1280", 2, null, null, time, null, 0, 0, 0, 0, 0, false)

    /** The page's view is made again, as when the page comes back from the back stack. */
    private fun Fragment.viewMadeAgain(): RecyclerView {
        // Detaching and then attaching destroys the page's view and creates it again, while
        // keeping the fragment instance. The view is therefore looked up afresh, and the helper
        // waits for rows to appear.
        parentFragmentManager.beginTransaction().detach(this).commitNow()
        parentFragmentManager.beginTransaction().attach(this).commitNow()
        return requireView().findViewById<RecyclerView>(R.id.recycler_view).also { rows -> waitFor("the moments") { rows.childCount > 0 } }
    }

    /** Scrolls your video moment [authid] to the top of [page]'s [rows], where it plays, and deletes it; its player stops. */
    private fun deletePlaying(page: Fragment, rows: RecyclerView, authid: String) {
        // `SNAP_TO_START` scrolls the row to the top of the list, not just into view, because that
        // is where the video plays.
        val position = rows.moments().indexOfFirst { it.authid == authid }
        rows.layoutManager!!.startSmoothScroll(object : LinearSmoothScroller(rows.context) {
            override fun getVerticalSnapPreference() = SNAP_TO_START
        }.apply { targetPosition = position })
        // The player is looked up again on every poll, since the holder at that position may
        // change while scrolling.
        fun player() = rows.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
        waitFor("the video to play") { player()?.isOnPlaying() == true }
        // The reference is kept because the row goes away with the delete. The player is checked
        // afterwards on this same object.
        val player = player()!!
        rows.tapIn(authid, R.id.flMore)
        page.dialog("MyDynamicMoreDialog").find<View>(R.id.tvDelete).performClick()
        waitFor("the row to go") { rows.moments().none { it.authid == authid } }
        assertFalse(player.isOnPlaying())
    }

    /** A moment on the first page by an anchor whom the user doesn't follow. */
    private fun RecyclerView.unfollowed(uid: Int): MomentModel =
        moments().first { it.uid.toInt() / 10000 == 2 && it.uid.toInt() !in server.state.follows[uid].orEmpty() }

    /**
     * Waits for the dialog's view, not just the fragment, so `find` can reach its controls.
     */
    private fun Fragment.dialog(tag: String): DialogFragment {
        waitFor("the $tag") { childFragmentManager.findFragmentByTag(tag)?.view != null }
        return childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /**
     * The first page holds 5 moments, led by 50001. Scrolling 100,000 px down reaches the end;
     * because 10001 has not recharged, this shows the first-charge offer instead of loading more,
     * and the list stays at 5.
     */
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
        // 20001's page lists exactly 50001 and 50006. Tapping the live badge on 50001 opens room
        // 30001.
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
            // The row is looked up on every poll, since the picture arrives asynchronously. The
            // top-left pixel of the loaded bitmap must be `rgb(0x3a, 0x7b, 0xd5)`.
            val row = rows.findViewHolderForAdapterPosition(rows.moments().indexOfFirst { it.authid == "50002" })
            (row?.itemView?.findViewById<ImageView>(R.id.ivCover)?.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.rgb(0x3a, 0x7b, 0xd5)
        }
    }

    @Test
    fun aRowLikesFollowsAndShares() {
        val feed = feedOf(10001)
        val rows = feed.getRecyclerView()
        // `unfollowed` picks the first moment whose uid divided by 10000 is 2 and is not in
        // 10001's follows. For example, 20003 / 10000 = 2 qualifies, while 10001 / 10000 = 1 does
        // not.
        val moment = rows.unfollowed(10001)
        val (likes, shares) = moment.like_num to moment.share_num
        val like = rows.tapIn(moment.authid, R.id.tvLike) as TextView
        // The like count is checked without waiting, so it must already read one more than before
        // when the click returns.
        assertEquals("${likes + 1}", like.text)
        rows.tapIn(moment.authid, R.id.follow_webp)
        waitFor("the follow") { moment.uid.toInt() in server.state.follows[10001].orEmpty() }
        // The follow is removed right after it is confirmed, so later checks and tests see the
        // seeded follow list.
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
        // Keeps the seeded moment so it can be put back once the delete has been confirmed on the
        // server.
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
        // The comment count under the row must rise by one once the comment has been sent from the
        // dialog.
        waitFor("the count") { count.text == (before + 1).toString() }
    }

    @Test
    fun aGiftCostsTheSendersBalanceAndIsRefusedWhenShort() {
        fun sendFirst(feed: MomentListFragment, price: Int): TextView {
            val moment = feed.getRecyclerView().unfollowed(10001)
            // The heat value is read from the same parent view as the gift button. The gift is
            // chosen by the gift row whose price text starts with the given price.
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
        // The 10-coin gift adds 10 to the moment's heat and leaves 10001 at 990. The 52-coin gift
        // from 10002, who holds 20, is refused, and that balance stays at 20.
        assertEquals(990, server.state.balances[10001])
        sendFirst(feedOf(10002), 52)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "余额不足" }
        assertEquals(20, server.state.balances[10002])
    }

    @Test
    fun aRowOffersToFollowAStrangerAndEnterALiveAuthorsRoomAndShowsYourMomentInReview() {
        val rows = feedOf(10001).getRecyclerView()
        // Three checks: 50009's author is not followed, so the follow button shows; 50001's author
        // is live, so the live badge shows; 50007 is 10001's own moment, still in review.
        assertEquals(View.VISIBLE, rows.rowOf("50009").findViewById<View>(R.id.follow_webp).visibility)
        assertEquals(View.VISIBLE, rows.rowOf("50001").findViewById<View>(R.id.llLiving).visibility)
        val review = rows.rowOf("50007").findViewById<TextView>(R.id.tvReViewing)
        assertEquals("审核中" to View.VISIBLE, review.text.toString() to review.visibility)
    }

    @Test
    fun aFollowAnsweredAfterItsRowLeftTheScreenIsKept() {
        // Two extra video moments by 20003 lengthen its page, so that row 0 can be scrolled off
        // screen.
        val videos = listOf(video("50010", 20003, 1717100000), video("50011", 20003, 1717000000))
        server.state.moments += videos
        try {
            val details = hostedAs(10001, MomentDetailsFragment.newInstance("20003"))
            val rows = details.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            waitFor("the moments") { rows.childCount > 0 }
            val toasts = ShadowToast.shownToastCount()
            // The server answers the follow once the row has been scrolled away.
            synchronized(server.state) {
                // The tap and the scroll happen while `server.state`'s monitor is held. The block
                // ends only once row 0 has no bound holder.
                rows.tapIn("50009", R.id.follow_webp)
                rows.scrollToPosition(rows.moments().lastIndex)
                waitFor("the row to leave") { rows.findViewHolderForAdapterPosition(0) == null }
            }
            waitFor("the follow") { rows.moments().first().isfollow }
            // No error is shown, and the row, bound again, shows the author followed.
            assertEquals(toasts, ShadowToast.shownToastCount())
            // Only the moment's `isfollow` is awaited. When the row is bound again, it must hide
            // the follow button, and no toast may have been shown in the meantime.
            assertEquals(View.GONE, rows.rowOf("50009").findViewById<View>(R.id.follow_webp).visibility)
        } finally {
            server.state.moments -= videos
            server.state.follows[10001]!!.remove(20003)
        }
    }

    @Test
    fun aPlayingVideoYouDeleteBelowTheTopIsReleasedInTheFeedAndOnYourPageMadeAgain() {
        // The newest is on the feed's first page, after the pinned moment; the oldest is last on your page.
        val videos = listOf(video("50010", 10001, 1717295000), video("50011", 10001, 1717000000))
        server.state.moments += videos
        try {
            val feed = feedOf(10001)
            deletePlaying(feed, feed.getRecyclerView(), "50010")
            val page = hostedAs(10001, MomentDetailsFragment.newInstance("10001"))
            deletePlaying(page, page.viewMadeAgain(), "50011")
        } finally {
            server.state.moments -= videos
        }
    }

    @Test
    fun aUsersPageMadeAgainEntersALiveAuthorsRoomOnce() {
        // The page's view is made again before the tap. The started activities are then drained,
        // and exactly one, the room screen, must have started.
        val rows = hostedAs(10001, MomentDetailsFragment.newInstance("20001")).viewMadeAgain()
        rows.tapIn("50001", R.id.llLiving)
        val app = RuntimeEnvironment.getApplication()
        waitFor("the room") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(listOf(ViewerLiveRoomActivity::class.java.name), generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList())
    }

    @Test
    fun aLiveListThatFailsAfterTheFirstChargeOfferIsNoCrash() {
        val feed = feedOf(10001)
        feed.getRecyclerView().scrollBy(0, 100_000)
        val offer = feed.dialog("FirstChargeDialog")
        // Only the confirm tap runs while `live/liveList` fails. No crash may be collected during
        // it.
        assertEquals(listOf<Throwable>(), crashesWhileFailing("live/liveList") { offer.find<View>(R.id.btnConfirm).performClick() })
    }
}
