/*
 * onCreate injects the routed extras into the public fields and shows the anchor name and room id
 * from liveModel. It then plays the stream into videoView with a TXLivePlayer, whose listener
 * marks the room as live. onDestroy stops that player.
 */
package com.galmeto.live.room.ViewerActivity

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.LiveModel
import com.quararen.frame.FinalActivity
import com.talbevia.live.R
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * A live room as the viewer sees it: the anchor and the room's stream. The extras come in
 * through the room's injector.
 */
class ViewerLiveRoomActivity : FinalActivity() {

    @JvmField
    var liveModel: LiveModel? = null

    @JvmField
    var entenModel: EntenModel? = null

    @JvmField
    var fromType: String = ""

    /** The rooms to swipe through. */
    @JvmField
    var roomList2: ArrayList<*>? = null

    @JvmField
    var roomList1: ArrayList<*>? = null

    @JvmField
    var inFromFirstCharge = false

    private lateinit var player: TXLivePlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewer_live_room)
        // Injection has to come before any field is read below; otherwise liveModel and entenModel
        // would still be null.
        ARouter.getInstance().inject(this)
        findViewById<TextView>(R.id.tvAnchorName).text = liveModel?.host?.username
        findViewById<TextView>(R.id.tvRoomId).text = liveModel?.avRoomId
        player = TXLivePlayer(this)
        player.setPlayerView(findViewById<TXCloudVideoView>(R.id.videoView))
        val state = findViewById<TextView>(R.id.tvState)
        player.setPlayListener(object : ITXLivePlayListener {
            override fun onPlayEvent(event: Int, param: Bundle?) {
                // Only the play-begin event changes the label; every other event leaves it as it
                // was.
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) state.text = "直播中"
            }

            override fun onNetStatus(status: Bundle?) {}
        })
        // The URL from entenModel wins, then the one from liveModel, and with neither an empty
        // string is passed. The stream is always played as live FLV.
        player.startPlay(entenModel?.steamurl ?: liveModel?.steamurl.orEmpty(), TXLivePlayer.PLAY_TYPE_LIVE_FLV)
    }

    /** Another room is being opened: this one gives way unless it is that anchor's. */
    fun floaWhenOpen(uid: String) {
        // A null liveModel or host never equals uid, so in that case the room always finishes.
        if (uid != liveModel?.host?.uid) finish()
    }

    override fun onDestroy() {
        player.stopPlay(true)
        super.onDestroy()
    }
}
