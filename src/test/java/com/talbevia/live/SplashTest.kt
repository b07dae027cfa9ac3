/*
 * Checks the consent flow of the launcher screen: the first dialog, the second one that follows a
 * decline, the links in the consent text, and the route on to login. Consent is the isReadProtocol
 * flag in the protocolConfig preferences, which protocolRead reads and some tests set before
 * launch to skip the dialogs. declined brings the splash to the second dialog so that two tests
 * can press either of its buttons. The ad tests switch server.state flags on and reset them in
 * finally, so the change does not outlast the test.
 */
package com.talbevia.live

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.biz.login.LoginActivity
import com.quararen.ut.SpUtil
import com.quararen.ut.constans.FileConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import web.WebActivity
import java.time.Duration

class SplashTest : AppTest() {

    /**
     * With nothing stored the default false counts as not consented.
     */
    private fun protocolRead() = SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false)

    /** Declines the consent and returns the splash with the second dialog up. */
    private fun declined(): FragmentActivity {
        val splash = launchApp() as FragmentActivity
        waitFor("the consent dialog") { dialog(splash, "ProtocolTipDialog") != null }
        // Cancel on the first dialog does not end the splash; it brings up ProtocolAgainTipDialog.
        dialog(splash, "ProtocolTipDialog")!!.find<View>(R.id.btnCancel).performClick()
        waitFor("the second dialog") { dialog(splash, "ProtocolAgainTipDialog") != null }
        return splash
    }

    @Test
    fun acceptingTheConsentStartsTheSdksAndRoutesToLogin() {
        val splash = launchApp() as FragmentActivity
        waitFor("the consent dialog") { dialog(splash, "ProtocolTipDialog") != null }

        dialog(splash, "ProtocolTipDialog")!!.find<View>(R.id.btnConfirm).performClick()

        assertTrue(protocolRead())
        // Accepting also creates the log directory, checked right after the click.
        assertTrue(FileConstants.logDir.isDirectory)
        var next: android.app.Activity? = null
        // followStarted is polled until it gives an activity; next keeps the first one found, so a
        // later null cannot lose it.
        waitFor("the login screen") { next = next ?: followStarted(); next != null }
        assertTrue(next is LoginActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun decliningTwiceFinishesTheSplash() {
        val splash = declined()
        dialog(splash, "ProtocolAgainTipDialog")!!.find<View>(R.id.btnCancel).performClick()

        assertTrue(splash.isFinishing)
        // A second decline finishes the splash without storing consent.
        assertFalse(protocolRead())
    }

    @Test
    fun acceptingTheSecondDialogGoesOn() {
        val splash = declined()
        dialog(splash, "ProtocolAgainTipDialog")!!.find<View>(R.id.btnConfirm).performClick()

        assertTrue(protocolRead())
        // Only the splash's finishing is waited on here, not the screen it starts.
        waitFor("the login screen") { splash.isFinishing }
    }

    @Test
    fun aLaterLaunchShowsNoDialog() {
        // Consent stored before launch makes the splash route straight on.
        SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        val splash = launchApp() as FragmentActivity
        waitFor("the route") { splash.isFinishing }
        assertNull(dialog(splash, "ProtocolTipDialog"))
        assertTrue(followStarted() is LoginActivity)
    }

    @Test
    fun theConsentLinksOpenTheirPages() {
        val splash = launchApp() as FragmentActivity
        waitFor("the consent dialog") { dialog(splash, "ProtocolTipDialog") != null }
        val content = dialog(splash, "ProtocolTipDialog")!!.find<TextView>(R.id.tvContent)
        val text = content.text as Spanned
        // Each offset is where a link's text begins; getSpans over the six characters from it must
        // give exactly one ClickableSpan, since single() throws on none or several, so a link that
        // moves or overlaps another fails here.
        val opened = listOf(34, 41).map { start ->
            text.getSpans(start, start + 6, ClickableSpan::class.java).single().onClick(content)
            // nextStartedActivity takes the intent off Robolectric's queue, so each round reads
            // the one its own click started.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            (intent.getSerializableExtra("webTransportModel") as WebTransportModel).url
        }
        // The first link must open lanprotocolscHk and the second privacyscHk, in that order.
        assertEquals(listOf(WebUrlConfig.lanprotocolscHk, WebUrlConfig.privacyscHk), opened)
    }

    @Test
    fun withTheAdSwitchOnAndTheSplashAdOffTheSplashMovesOnOnce() {
        server.state.isShowAdv = true
        try {
            SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
            // The first launch runs to its end with the ad switch on, and the second launch is the
            // one under test; splash_ad keeps the default that the next test restores, with
            // isshow_adv 0.
            val first = launchApp()
            waitFor("the config") { first.isFinishing }
            assertTrue(followStarted() is LoginActivity)
            val splash = launchApp()
            waitFor("the route") { splash.isFinishing }
            // After two seconds of looper time exactly one more activity has started, so the
            // splash moved on only once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertTrue(followStarted() is LoginActivity)
            assertNull(followStarted())
        } finally {
            server.state.isShowAdv = false
        }
    }

    @Test
    fun withTheAdSwitchOnAFailedAdLoadMovesOnToLogin() {
        server.state.isShowAdv = true
        // This splash-ad config has isshow_adv set, unlike the default put back in finally.
        server.state.splash_ad = mapOf("isshow_adv" to 1, "rate" to 50, "showTime" to 3)
        try {
            SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
            val first = launchApp()
            waitFor("the config") { first.isFinishing }
            assertTrue(followStarted() is LoginActivity)
            // The first launch stored the ad switch under KEY_SP_SHOWADV, so the second launch
            // begins with it already set.
            assertTrue(SpUtil.getInstance(SPConstant.Config.spName).getBoolean(SPConstant.Config.KEY_SP_SHOWADV, false))
            // The next launch loads an ad; the ad network fills none, and the splash moves on.
            val splash = launchApp()
            waitFor("the route after the ad") { splash.isFinishing }
            assertTrue(followStarted() is LoginActivity)
        } finally {
            server.state.isShowAdv = false
            server.state.splash_ad = mapOf("isshow_adv" to 0, "rate" to 0, "showTime" to 3)
        }
    }
}
