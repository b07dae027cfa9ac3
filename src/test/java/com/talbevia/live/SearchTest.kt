/*
 * Drives the search tab under Robolectric, hosted alone in a bare activity, against the seeded
 * data in server.state. searchTab logs in as a user id, adds a new SearchFragment and returns once
 * the hot-room adapter has rows. search types a keyword, fires the keyboard's search action and
 * reads nicknames from the SearchAdapter data that replaces the list's contents. row waits for the
 * holder at an adapter position so a test can read or click it. The tests cover matching users,
 * follow labels, a failing search request, the empty view and opening rooms from the top lives.
 */
package com.talbevia.live

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.module.search.adapter.SearchAdapter
import com.talbevia.live.activity.main.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SearchTest : AppTest() {

    /** The search tab as the main screen hosts it, for user [uid] started from the launcher, once its top lives show. */
    private fun searchTab(uid: Int): SearchFragment {
        launchAsUser(uid)
        // setup() takes the activity through to resumed, and the fragment goes into
        // android.R.id.content, so it has a real window to lay out in.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = SearchFragment()
        // commitNow adds the fragment before returning, so requireView and list() work on the next
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // The adapter is compared by identity and at least one child must be laid out, so a list
        // still empty or showing search results does not count.
        waitFor("the top lives") { tab.list().adapter === tab.hotRoomAdapter && tab.list().childCount > 0 }
        return tab
    }

    private fun SearchFragment.list(): RecyclerView = requireView().findViewById(R.id.search_recycler_view)

    private fun SearchFragment.type(keyword: String) = requireView().findViewById<EditText>(R.id.et_search_edit).setText(keyword)

    /** The users found for [keyword] from the keyboard's search action, once they show. */
    private fun SearchFragment.search(keyword: String): List<String> {
        // The search adapter's current data list, if one is shown at all; the wait below compares
        // by identity, so only a list set anew after this search ends it, even when its contents
        // equal the old ones.
        val before = (list().adapter as? SearchAdapter)?.data
        type(keyword)
        requireView().findViewById<EditText>(R.id.et_search_edit).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the results") { (list().adapter as? SearchAdapter)?.data.let { it != null && it !== before } && list().childCount > 0 }
        // nickname!! makes a result without a nickname fail the test rather than show as null.
        return (list().adapter as SearchAdapter).data.map { it.nickname!! }
    }

    private fun RecyclerView.row(position: Int): View {
        // The holder is null until that row is laid out; rows past the first screen need a
        // scrollToPosition first, as aTopLiveOpensItsRoom does.
        waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }


    @Test
    fun aMatchingKeywordListsTheUsers() {
        val tab = searchTab(10001)
        assertEquals(listOf("小鹿", "小雨", "小北"), tab.search("小"))
        // Each label comes from a laid-out row's tvFollow, in row order, so it reflects the follow
        // state of the logged-in user 10001.
        assertEquals(listOf("关注", "已关注", "已关注"), (0..2).map { tab.list().row(it).findViewById<TextView>(R.id.tvFollow).text })
        // A numeric keyword finds one user, so the search matches ids as well as nicknames.
        assertEquals(listOf("阿木"), tab.search("20004"))
    }

    @Test
    fun aFailedKeywordSearchDoesNotEndTheApp() {
        val tab = searchTab(10001)
        tab.type("小")
        // The search action runs while the search/searchResult request fails; the expected result
        // is an empty list of collected throwables.
        assertEquals(listOf<Throwable>(), crashesWhileFailing("search/searchResult") {
            tab.requireView().findViewById<EditText>(R.id.et_search_edit).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        })
    }

    @Test
    fun aKeywordMatchingNobodyShowsTheEmptyView() {
        val tab = searchTab(10001)
        val view = tab.requireView()
        val empty = view.findViewById<View>(R.id.emptyView)
        val button = view.findViewById<TextView>(R.id.tv_search_cancel)
        tab.type("没有这个人")
        // With text in the box, tv_search_cancel carries the search label and its click runs the
        // search; once ivClear empties the box, it carries the cancel label again.
        assertEquals("搜索", button.text)
        button.performClick()
        waitFor("the empty view") { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, tab.list().visibility)
        // Clearing the text and cancelling brings the top lives back.
        view.findViewById<View>(R.id.ivClear).performClick()
        assertEquals(View.GONE, empty.visibility)
        assertEquals("取消", button.text)
        button.performClick()
        assertEquals(View.VISIBLE, tab.list().visibility)
        // Cancelling must put back the same hot-room adapter instance, not a new one.
        assertEquals(tab.hotRoomAdapter, tab.list().adapter)
    }

    @Test
    fun followingAResultShowsItFollowed() {
        val tab = searchTab(10002)
        assertEquals(listOf("阿木"), tab.search("阿木"))
        fun follow() = tab.list().row(0).findViewById<TextView>(R.id.tvFollow)
        assertEquals("关注", follow().text)
        follow().performClick()
        waitFor("the follow") { follow().text == "已关注" }
        // remove both reads and deletes user 10002's follows from the shared state, so the follow
        // made here does not carry into later tests; it must hold exactly user 20004.
        assertEquals(listOf(20004), server.state.follows.remove(10002))
    }

    @Test
    fun aTopLiveOpensItsRoom() {
        val tab = searchTab(10001)
        // The room ids come from the hot-room data in order; the fifth, at position 4, is the one
        // the second click opens.
        assertEquals(listOf("30001", "30002", "30003", "30004", "30006"), tab.hotRoomAdapter.data.map { it.liveModel!!.avRoomId })
        tab.list().row(0).performClick()
        val room = startedNext<ViewerLiveRoomActivity>("the room screen")
        assertEquals("20001", room.liveModel!!.host.uid)
        // The stream URL and fromType are read from the started room screen, so the click must
        // pass both to it.
        assertEquals("rtmp://127.0.0.1/live/30001", room.entenModel!!.steamurl)
        assertEquals("rm", room.fromType)
        // The ended live opens its room too, with no stream to enter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Scrolling first lets row 4 be laid out, since row only finds holders that exist.
        tab.list().scrollToPosition(4)
        tab.list().row(4).performClick()
        assertNull(startedNext<ViewerLiveRoomActivity>("the room screen").entenModel)
    }
}
