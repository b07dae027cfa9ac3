/*
 * Drives the moments publish screen from start to finish. A temporary folder is given to the
 * picker as its gallery, PRouter opens the screen, and the text, the picked files and the publish
 * button are worked through clicks. A successful publish is followed through the upload listener's
 * progress and then in the refreshed feed, where the served pictures are compared byte for byte
 * with the files that were picked. After each test, moments added to the server are dropped,
 * keeping only those seeded before it.
 */
package com.talbevia.live

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.NewUploadMomentHelper
import com.galmeto.base.constants.SPConstant
import com.quararen.moment.dynamic.publish.MomentPublicActivity
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.RandomAccessFile
import java.net.URL
import javax.imageio.ImageIO

class PublishTest : AppTest() {

    /** The folder the picker takes as the gallery. */
    @get:Rule
    val gallery = TemporaryFolder()

    /**
     * Taken when the test object is built, before any test publishes, so it holds only the seeded
     * moments.
     */
    private val seeded = server.state.moments.toList()

    @After
    fun dropPublished() {
        // retainAll keeps the seeded moments and drops any the test published, including those
        // from a test that failed.
        server.state.moments.retainAll(seeded)
    }

    /** The publish screen as the moments tab opens it, for the user who has logged in. */
    private fun openPublish(): MomentPublicActivity {
        // The picker reads its gallery from this property, so the property must be set before the
        // screen opens.
        System.setProperty("picker.dir", gallery.root.path)
        PRouter.navigate(RuntimeEnvironment.getApplication(), "/Moment/MomentPublicActivity")
        return followStarted() as MomentPublicActivity
    }

    private fun MomentPublicActivity.pick(choice: Int) {
        findViewById<View>(R.id.ivSelect).performClick()
        // The choice dialog's view exists only once it is shown, so the test waits for it before
        // clicking.
        waitFor("the choice") { momentPhotoDialog.view != null }
        momentPhotoDialog.find<View>(choice).performClick()
    }

    private fun MomentPublicActivity.publishLook() =
        (findViewById<View>(R.id.tvPublic).background as GradientDrawable).color!!.defaultColor

    @Test
    fun textWithTwoPicturesShowsInTheFeed() {
        val pictures = listOf("a.png", "b.png").map { gallery.newFile(it).apply { ImageIO.write(BufferedImage(8, 8, 1), "png", this) } }
        // The gallery holds a video too, but only the two pictures are picked.
        gallery.newFile("c.mp4")
        val feed = feedOf(10001)
        // The test hears the upload in the moments tab's place.
        val heard = mutableListOf<String>()
        NewUploadMomentHelper.setCallBack(object : NewUploadMomentHelper.UploadListenerWrap {
            override fun onProgress(current: Long, total: Long, isSuccess: Boolean, momentId: String?) {
                heard += "$current/$total"
            }

            override fun onSuccess() {
                heard += "done"
            }

            override fun onError(errorMessage: String) {
                heard += errorMessage
            }
        })
        val publish = openPublish()
        val idle = publish.publishLook()
        publish.findViewById<EditText>(R.id.etContent).setText("周末去看海")
        // Typing text changes the publish button's colour.
        assertTrue(idle != publish.publishLook())
        publish.pick(R.id.tvSelectImage)
        val grid = publish.findViewById<RecyclerView>(R.id.rvPhoto)
        waitFor("the picked pictures") { grid.childCount == 2 }
        assertEquals(pictures.map { it.path }, publish.picList.map { it.picPath })
        publish.findViewById<View>(R.id.tvPublic).performClick()
        assertTrue(publish.isFinishing)
        // Publishing clears the draft saved under the user's id.
        assertEquals("", SpUtil.getInstance(SPConstant.User.MOMENT_DRAFT).getString("10001"))
        waitFor("the upload") { "done" in heard }
        // Progress comes once per picture, 1/2 then 2/2, and then done.
        assertEquals(listOf("1/2", "2/2", "done"), heard)
        // Pulled, the feed shows the moment after the pinned one, with the pictures as the server serves them.
        val rows = feed.getRecyclerView()
        feed.requireView().findViewById<View>(R.id.refresh_layout).drag(0.2f, 0.8f)
        waitFor("the refreshed feed") { rows.moments()[1].uid == "10001" }
        val moment = rows.moments()[1]
        // The pinned moment stays first, so the new one is at index 1.
        assertEquals("50001", rows.moments()[0].authid)
        assertEquals(listOf("10001", "1", "周末去看海", 2), listOf(moment.uid, moment.mine_type, moment.content, moment.status))
        assertEquals(pictures.map { it.readBytes().toList() }, moment.pic_path.map { URL(it).readBytes().toList() })
    }

    @Test
    fun anEmptyTextOrAVideoOverTheLimitIsNotPublished() {
        gallery.newFile("a.png")
        // One byte over 50 MB, the smallest size that is refused.
        RandomAccessFile(gallery.newFile("big.mp4"), "rw").use { it.setLength(50L * 1024 * 1024 + 1) }
        launchAsUser(10001)
        val publish = openPublish()
        publish.findViewById<View>(R.id.tvPublic).performClick()
        assertEquals("请输入您要发送的动态", ShadowToast.getTextOfLatestToast())
        publish.findViewById<EditText>(R.id.etContent).setText("一段长视频")
        publish.pick(R.id.tvSelectVideo)
        // Choosing video takes the large file as the single video.
        assertEquals(listOf(true), publish.picList.map { it.isVideo })
        publish.findViewById<View>(R.id.tvPublic).performClick()
        assertEquals("上传视频请小于50M", ShadowToast.getTextOfLatestToast())
        assertFalse(publish.isFinishing)
        // After both refusals the server's moments are unchanged.
        assertEquals(seeded, server.state.moments)
    }
}
