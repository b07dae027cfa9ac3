/*
 * Opens screens of the user module through the app's router as a logged-in user and checks them
 * against server.state: the mine page, the wallet, the decoration list, and another user's
 * profile. openAs logs in, navigates with PRouter from the application context, and takes the
 * activity that navigation started; the String overload builds the postcard from an ARouter path.
 * Tests that change the server's dress-up items put them back in finally, because later tests read
 * the same seeded state.
 */
package com.talbevia.live

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.moudule.user.userhome.UserPersonDataActivity
import com.galmeto.moudule.user.wallet.MyWalletActivity
import com.quararen.prouter.PRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import web.CommonWebActivity

class UserTest : AppTest() {

    /**
     * A getter, so each use reads the application Robolectric holds at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The app as a user who has consented and logged in finds it, then the screen the postcard opens. */
    private fun openAs(uid: Int, postcard: Postcard): FragmentActivity {
        launchAsUser(uid)
        PRouter.navigate(app, postcard)
        // The cast throws if navigation started no activity or a screen other than a
        // FragmentActivity.
        return followStarted() as FragmentActivity
    }

    private fun openAs(uid: Int, path: String) = openAs(uid, ARouter.getInstance().build(path))

    /**
     * Gives the text as a String so it compares equal to string literals; an id missing from the
     * screen throws.
     */
    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun meShowsTheSeededUserAndOpensTheProfile() {
        val me = openAs(10001, "/home/mine")
        waitFor("the user") { me.text(R.id.tvName) == "小鹿" }
        assertEquals("爱生活，爱直播", me.text(R.id.tvSign))
        // The follow count is derived from server.state.follows, so it tracks the seed rather than
        // a fixed number.
        assertEquals(server.state.follows[10001]!!.size.toString(), me.text(R.id.tvFollowNumber))
        assertEquals("0", me.text(R.id.tvFansNumber))
        // The coins come from server.state.balances and get their own wait, since they can show
        // after the name does.
        waitFor("the coins") { me.text(R.id.tvCoin) == server.state.balances[10001].toString() }
        me.findViewById<View>(R.id.llMyWallet).performClick()
        // The wallet click starts its activity directly, so its intent is taken off Robolectric's
        // queue without waiting.
        assertEquals(MyWalletActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        me.findViewById<View>(R.id.tvName).performClick()
        // Clicking the name opens the user's own profile, which shows the uid with an ID: prefix.
        val profile = followStarted() as UserPersonDataActivity
        waitFor("the profile") { profile.text(R.id.tvUid) == "ID:10001" }
    }

    @Test
    fun anEntryOpensItsPageWhenItsStatisticsFail() {
        val me = openAs(10001, "/home/mine")
        waitFor("the user") { me.text(R.id.tvName) == "小鹿" }
        // The wallet click runs while the user/liveListStatistics request fails; no throwable may
        // be collected, and the wallet must still open.
        assertEquals(listOf<Throwable>(), crashesWhileFailing("user/liveListStatistics") { me.findViewById<View>(R.id.llMyWallet).performClick() })
        assertEquals(MyWalletActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun wearingAnEffectLeavesTheOtherSlotsEffectWorn() {
        val decorate = openAs(10001, "/userCenter/myAchievement")
        val list = decorate.findViewById<RecyclerView>(R.id.rvMyDressUp)
        // Looks only at laid-out children, matching tvDressName, which is read as nullable because
        // title rows lack it; first throws if no such row is shown.
        fun wear(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.tvDressName)?.text == name }.findViewById<TextView>(R.id.tvDressWear)
        waitFor("the decorations") { list.childCount == 6 }
        try {
            // The first effect starts out worn in the seed.
            assertEquals("取下", wear("跑车进场").text)
            wear("流星进场").performClick()
            waitFor("the effect worn") { wear("流星进场").text == "取下" }
            assertEquals("取下", wear("跑车进场").text)
            // Both items of type 2 in the server's state must end up worn after the click.
            assertEquals(listOf(1, 1), server.state.dressUps[10001]!!.filter { it.type == 2 }.map { it.onuse })
        } finally {
            // Only item 4 has onuse set back to 0 here, leaving the rest as the test found them.
            server.state.dressUps[10001]!!.first { it.id == "4" }.onuse = 0
        }
    }

    @Test
    fun theWalletShowsTheServersBalanceAndARechargePaysNothing() {
        val wallet = openAs(10001, "/userCenter/myWallet")
        val coins = server.state.balances[10001].toString()
        waitFor("the balances") { wallet.text(R.id.tvGoldCoinNum) == coins }
        // The second balance is read from tvZhenzhuNum and must be 66.
        assertEquals("66", wallet.text(R.id.tvZhenzhuNum))
        assertEquals(View.VISIBLE, wallet.findViewById<View>(R.id.ivExchange).visibility)
        wallet.findViewById<View>(R.id.clCoin).performClick()
        val recharge = shadowOf(app).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, recharge.component!!.className)
        // A recharge opens the web page at PAY_PAL with type=4 and changes nothing on the server,
        // so the balance stays the same.
        assertEquals(WebUrlConfig.PAY_PAL + "?type=4", (recharge.getSerializableExtra("webTransportModel") as WebTransportModel).url)
        assertEquals(coins, server.state.balances[10001].toString())
    }

    @Test
    fun wearingAnItemIsStoredAndShown() {
        val decorate = openAs(10001, "/userCenter/myAchievement")
        val grid = decorate.findViewById<RecyclerView>(R.id.rvMyDressUp)
        // Waiting for the holder at position 5 as well as six items makes every position that wear
        // reads laid out.
        waitFor("the items") { grid.adapter?.itemCount == 6 && grid.findViewHolderForAdapterPosition(5) != null }
        // The !! throws when the row at that position isn't laid out.
        fun wear(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tvDressWear)
        try {
            // Rows: the frames' title, the gold frame (worn), the rose frame, the effects' title, an effect of each kind.
            assertEquals(listOf("取下", "佩戴", "取下", "佩戴"), listOf(1, 2, 4, 5).map { wear(it).text })
            wear(2).performClick()
            waitFor("the rose frame worn") { wear(2).text == "取下" }
            // Wearing the second frame takes the first one off, so only one frame is worn at a
            // time.
            assertEquals("佩戴", wear(1).text)
            wear(5).performClick()
            waitFor("the second kind worn") { wear(5).text == "取下" }
            // Wearing an effect of the second kind leaves the first kind worn.
            assertEquals("取下", wear(4).text)
            // The order follows the server's item list, so the first frame is the only one taken
            // off.
            assertEquals(listOf(0, 1, 1, 1), server.state.dressUps[10001]!!.map { it.onuse })
        } finally {
            // The next test finds the seed's items worn.
            server.state.dressUps[10001]!!.forEachIndexed { i, item -> item.onuse = listOf(1, 0, 1, 0)[i] }
        }
    }

    @Test
    fun theProfileShowsTheUserTheUidNames() {
        // The uid extra names another user than the one logged in, and the profile must show that
        // user.
        val profile = openAs(10001, ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid", 10002))
        waitFor("the profile") { profile.text(R.id.tvName) == "阿青" }
        assertEquals("ID:10002", profile.text(R.id.tvUid))
        assertEquals("性别:男", profile.text(R.id.tvSex))
        assertEquals("星座:双鱼座", profile.text(R.id.tvConstellation))
    }
}
