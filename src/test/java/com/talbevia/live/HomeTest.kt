/*
 * Drives the app's home area end to end under Robolectric, with requests answered by the test
 * server that `AppTest` supplies as `server`. Most tests start with `launchAsUser`, then reach the
 * screen under test in one of three ways: embed `HomeFragment` in a bare activity, route to a host
 * screen through `PRouter`, or launch an activity directly. The private extensions wait for views,
 * pages and rows before returning them, so each test reads or taps only what has been laid out.
 * Assertions compare against the server's seeded uids, room ids and follow lists, and some also
 * read `server.state` to check what a tap changed on the server.
 */
package com.talbevia.live

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LiveModel
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.quararen.prouter.PRouter
import com.talbevia.live.activity.main.FocusonActivity
import com.talbevia.live.activity.main.HotHomePageActivity
import com.talbevia.live.activity.main.NearbyActivity
import com.talbevia.live.activity.main.NewLiveActivity
import com.talbevia.live.activity.main.TabAnchorListActivity
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.activity.main.homepage.pages.CYfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.DailyListFragment
import com.talbevia.live.activity.main.homepage.pages.HomeLiveListFragment
import com.talbevia.live.activity.main.homepage.pages.LTfRoomFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {

    /** The live tab as the main screen hosts it, its refresh state mirrored into [refreshes]. */
    private fun homeTab(refreshes: MutableList<Boolean> = mutableListOf()): HomeFragment {
        // Uses a bare `AppCompatActivity` as host. The listener is set before the fragment is
        // committed, so refresh reports from the first load are also recorded in `refreshes`.
        // `commitNow` returns only once the fragment has been added, so callers can read its child
        // pages right away.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return HomeFragment().also { home ->
            home.setRefreshListener(object : HomeFragment.RefreshListener {
                override fun onRefresh(flag: Boolean) {
                    refreshes += flag
                }
            })
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        }
    }

    /** The screen a route opens, as the app opens it. */
    private fun open(path: String): FragmentActivity {
        // Navigates from the application context, so the route's activity shows up as a started
        // intent, and `followStarted` is used to obtain it. The cast assumes every route used here
        // opens a `FragmentActivity`.
        PRouter.navigate(RuntimeEnvironment.getApplication(), path)
        return followStarted() as FragmentActivity
    }

    /**
     * Waits until `recycler_view` exists and then finds it again, so it never returns a null list
     * to the caller.
     */
    private fun FragmentActivity.rows(): RecyclerView {
        waitFor("the list") { findViewById<RecyclerView?>(R.id.recycler_view) != null }
        return findViewById(R.id.recycler_view)
    }

    /**
     * The page's view must exist before it is returned, because callers go straight to
     * `requireView`. `single()` also asserts that the pager holds exactly one fragment of that
     * type.
     */
    private inline fun <reified F : Fragment> HomeFragment.page(): F {
        waitFor("the page") { childFragmentManager.fragments.any { it is F && it.view != null } }
        return childFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /** The room names a list shows, once it shows any. */
    private fun RecyclerView.names(): List<String> {
        // Needs both a non-zero adapter count and laid-out children, since an adapter can hold
        // data before any row is attached. Only the attached children are read, so the result
        // covers visible rows only, and rows without `tvAnchorName` are dropped.
        waitFor("the rooms") { (adapter?.itemCount ?: 0) > 0 && childCount > 0 }
        return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView?>(R.id.tvAnchorName)?.text?.toString() }
    }

    /**
     * Waits for a view holder at that adapter position, because the position is only clickable
     * once the row is bound.
     */
    private fun RecyclerView.tap(position: Int) {
        waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }


    /**
     * Checks that all four rows of the live tab fill from user 10001's data, that a tab title
     * turns the pager, that the reached page reports its refresh, and that "More" opens the follow
     * screen.
     */
    @Test
    fun theLiveTabFillsItsRowsAndPagesFromTheServer() {
        launchAsUser(10001)
        val refreshes = mutableListOf<Boolean>()
        val home = homeTab(refreshes)
        val live = home.page<HomeLiveListFragment>()
        waitFor("the rows") { live.hotTopAdapter.data.isNotEmpty() && live.focusAdapter.data.isNotEmpty() && live.nearbyAdapter.data.isNotEmpty() && live.newAdapter.data.isNotEmpty() }
        assertEquals(listOf("20001", "20002", "20003", "20004"), live.hotTopAdapter.data.map { it.host.uid })
        assertEquals(listOf("20001", "20006"), live.focusAdapter.data.map { it.host.uid })
        assertEquals(listOf("20003", "20005", "20007"), live.nearbyAdapter.data.map { it.host.uid })
        assertEquals(listOf("20002", "20005", "20007"), live.newAdapter.data.map { it.host.uid })
        // A title tap turns the pager; the newest page reports its refresh to the main screen.
        home.tabTitleViews[3].performClick()
        // After title 3 is tapped, the pager's current item should also be 3. The refresh listener
        // should then record `true` followed by `false`.
        val newest = home.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpHomePages)
        assertEquals(3, newest.currentItem)
        waitFor("the refresh to end") { refreshes == listOf(true, false) }
        // "More" opens the follow screen, which lists the followed anchors.
        live.requireView().findViewById<View>(R.id.conFollow).performClick()
        // The follow screen's list should hold two items, matching the two followed uids 20001 and
        // 20006 shown in the focus row above.
        val follow = followStarted() as FocusonActivity
        assertEquals(listOf("主播小美", "主播阿杰").size, follow.rows().apply { waitFor("follows") { adapter!!.itemCount == 2 } }.adapter!!.itemCount)
    }

    /**
     * The banner pager is read from the first child of `bannerView`. The observer counts every
     * value `bannerLiveData` delivers, including one it may already hold when registered.
     */
    @Test
    fun aResumedLiveTabShowsEachBannerOnce() {
        launchAsUser(10001)
        val home = homeTab()
        val live = home.page<HomeLiveListFragment>()
        val banners = (live.requireView().findViewById<ViewGroup>(R.id.bannerView).getChildAt(0) as ViewPager).adapter!!
        waitFor("the banners") { banners.count == 2 }
        var loads = 0
        live.viewModel.bannerLiveData.observeForever { loads++ }
        // Each resume loads the lists again.
        for (state in listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED)) {
            // Lowering the max state to STARTED pauses the fragment, and raising it to RESUMED
            // resumes it again. Setting RESUMED alone would do nothing, because the fragment is
            // already resumed. Both commits are synchronous.
            home.parentFragmentManager.beginTransaction().setMaxLifecycle(home, state).commitNow()
        }
        // After the reload, the banner count must still be 2, not 4, which shows the reload
        // replaces the banners rather than appending them.
        waitFor("the banners again") { loads == 2 }
        assertEquals(2, banners.count)
    }

    @Test
    fun aFailedStatisticsReportLeavesTheLiveTabRunning() {
        launchAsUser(10001)
        // For the length of the block, every request to `user/liveListStatistics` fails. The test
        // passes only if the returned list of crashes is empty.
        val crashes = crashesWhileFailing("user/liveListStatistics") {
            val home = homeTab()
            // The daily draw and each page turned send a report.
            waitFor("the daily draw") { home.requireView().findViewById<View>(R.id.mainWebpView).visibility == View.VISIBLE }
            home.tabTitleViews[1].performClick()
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    /**
     * Sets the two `ConstantCacha` flags before any card binds. It then checks the first two cards
     * of both the hot-top row and the page under title 2: each must show `rlFirstCharge` and hide
     * `videoView`.
     */
    @Test
    fun theFirstChargeCardsShowNoVideo() {
        launchAsUser(10001)
        // The first-charge gate, as the main screen keeps the server's switch.
        ConstantCacha.liveStarted = true
        ConstantCacha.liveEnded = false
        try {
            val home = homeTab()
            val hotTop = home.page<HomeLiveListFragment>().requireView().findViewById<RecyclerView>(R.id.rvHotTop)
            home.tabTitleViews[2].performClick()
            val talent = home.page<CYfRoomFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
            for (rows in listOf(hotTop, talent)) {
                waitFor("the cards") { rows.findViewHolderForAdapterPosition(1) != null }
                for (card in (0..1).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }) {
                    assertEquals(View.VISIBLE, card.findViewById<View>(R.id.rlFirstCharge).visibility)
                    assertEquals(View.GONE, card.findViewById<View>(R.id.videoView).visibility)
                }
            }
        } finally {
            // `liveStarted` is process-wide state, so it is cleared even if an assertion fails, to
            // keep it from leaking into later tests.
            ConstantCacha.liveStarted = false
        }
    }

    /**
     * Runs `recreate()` after `setup()`, which destroys the activity and rebuilds it from saved
     * state. The test then asserts that only one `DailyListFragment` exists and that the list
     * still shows its three rooms.
     */
    @Test
    fun aRecreatedRankingScreenKeepsOnePage() {
        launchAsUser(10001)
        val intent = Intent(RuntimeEnvironment.getApplication(), TabAnchorListActivity::class.java).putExtra("tabTitle", "日榜")
        val daily = Robolectric.buildActivity(TabAnchorListActivity::class.java, intent).setup().recreate().get()
        assertEquals(1, daily.supportFragmentManager.fragments.count { it is DailyListFragment })
        assertEquals(3, daily.rows().names().size)
    }

    /**
     * Visits each host screen and checks its count. The nearby list's adapter holds 4 items, of
     * which 3 are counted (4 − 1 = 3). The hot screen's list is `recycler`, not `recycler_view`,
     * so it is checked directly.
     */
    @Test
    fun eachHostScreenListsItsRooms() {
        launchAsUser(10001)
        assertEquals(3, (open("/home/new") as NewLiveActivity).rows().names().size)
        val hot = open("/home/hottop") as HotHomePageActivity
        waitFor("the new anchors") { hot.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount == 3 }
        assertEquals(3, (open("/home/nearby") as NearbyActivity).rows().apply { waitFor("users") { adapter!!.itemCount == 4 } }.adapter!!.itemCount - 1)
        val daily = launch(TabAnchorListActivity::class.java, Intent().putExtra("tabTitle", "日榜"))
        assertEquals(3, daily.rows().names().size)
    }

    @Test
    fun followingANearbyUserTogglesOnTheServer() {
        launchAsUser(10001)
        val nearby = open("/home/nearby").rows()
        // This is a function rather than a value because the holder at position 1 can be rebound
        // after each click, so the label is looked up again each time.
        fun followText() = nearby.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_nearby_follow)
        waitFor("the nearby users") { nearby.findViewHolderForAdapterPosition(1) != null }
        assertEquals("关注", followText().text)
        followText().performClick()
        waitFor("the follow") { followText().text == "已关注" }
        // Following appends 20003 to 10001's existing follows, 20001 and 20006. The second click
        // must restore the label, showing that the follow toggles.
        assertEquals(listOf(20001, 20006, 20003), server.state.follows[10001])
        followText().performClick()
        waitFor("the follow taken back") { followText().text == "关注" }
    }

    /**
     * Taps the first row of the newest list, whose host is 20002. The room must get that host, the
     * stream URL for room 30002, and the origin `"xr"`. It must also carry the whole newest list
     * as its rooms, 30002, 30005 and 30007, which match hosts 20002, 20005 and 20007.
     */
    @Test
    fun enteringARoomOpensItWithItsStream() {
        launchAsUser(10001)
        open("/home/new").rows().tap(0)
        val room = startedNext<ViewerLiveRoomActivity>("the room screen")
        assertEquals("20002", room.liveModel!!.host.uid)
        assertEquals("rtmp://127.0.0.1/live/30002", room.entenModel!!.steamurl)
        assertEquals("xr", room.fromType)
        assertEquals(listOf("30002", "30005", "30007"), room.roomList2!!.map { (it as LiveModel).avRoomId })
        waitFor("the stream") { room.findViewById<TextView>(R.id.tvState).text == "直播中" }
    }

    @Test
    fun aSecretRoomAsksForItsPassword() {
        launchAsUser(10001)
        val home = homeTab()
        home.tabTitleViews[1].performClick()
        val page = home.page<LTfRoomFragment>()
        val chat = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the chat rooms") { chat.adapter!!.itemCount == 3 }
        // Position of the password-protected room in the list of the page under title 1.
        val secret = 1
        fun typePassword(password: String) {
            // Each attempt taps the room again. The dialog is found by tag in the page's child
            // fragment manager, and the dialog's view must exist before its fields are used.
            chat.tap(secret)
            waitFor("the password dialog") { page.childFragmentManager.findFragmentByTag("SecretDialog")?.view != null }
            val dialog = page.childFragmentManager.findFragmentByTag("SecretDialog") as DialogFragment
            dialog.find<EditText>(R.id.etPassword).setText(password)
            dialog.find<View>(R.id.btnConfirm).performClick()
        }
        typePassword("1234")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        // The wrong password must start no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Advances the main looper by 600 ms before the second attempt, so the two taps are spaced
        // apart.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        typePassword("8888")
        assertEquals("rtmp://127.0.0.1/live/30004", startedNext<ViewerLiveRoomActivity>("the room screen").liveModel!!.steamurl)
    }

    @Test
    fun aBlacklistedUserIsKeptOut() {
        // Logs in as 10002 and taps row 1 of the newest list. The refusal must appear as a
        // `CommonTipDialog` in the screen's only fragment, and no activity may start.
        launchAsUser(10002)
        val newest = open("/home/new")
        newest.rows().tap(1)
        val fragment = newest.supportFragmentManager.fragments.single()
        waitFor("the refusal") { fragment.childFragmentManager.findFragmentByTag("CommonTipDialog") != null }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun anEndedLiveIsNotEntered() {
        launchAsUser(10001)
        val follow = open("/home/follow").rows()
        follow.tap(1)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "直播已结束" }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
