/*
 * A screen that pages a topic's moments through DynamicVm.loadTopicMoments into a
 * SmartRefreshHelper, which asks for each page and takes the results back through the momentList
 * observer. A row's avatar tap goes through EnterRoomVm, whose result opens the viewer live room
 * by ARouter path. The topic comes from the intent extra put in by start.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.TopicBean
import com.galmeto.base.BaseActivity
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.refresh.SmartRefreshHelper
import com.quararen.moment.R
import com.quararen.prouter.PRouter

/**
 * A topic's title over its moments, page by page.
 */
class TopicDetailsActivity : BaseActivity<DynamicVm>() {

    /**
     * Lazy, because the intent is read only after the activity starts; opening the screen without
     * a "topic" extra fails this cast.
     */
    private val topic by lazy { intent.getSerializableExtra("topic") as TopicBean }

    private val enterRoomVm by lazy {
        // The fragment manager is set once, when EnterRoomVm is first used.
        ViewModelProviders.of(this).get(EnterRoomVm::class.java).also { it.supportFM = supportFragmentManager }
    }

    private lateinit var refreshHelper: SmartRefreshHelper<MomentModel>

    override fun requestLayoutId() = R.layout.activity_topic_details

    override fun observeLiveData() {
        viewModel.momentListLiveData().observe(this) {
            // A failed page, published as null, ends the refresh or load-more in error.
            if (it == null) {
                refreshHelper.onFetchDataError()
            } else {
                ConstantCacha.lastPosition = it.is_fake
                // A last_id of "-1" tells the helper there are no further pages.
                refreshHelper.onFetchDataFinish(it.list, it.last_id != "-1")
            }
        }
        enterRoomVm.entenModelLiveData.observe(this) {
            // Each entry result opens the live room with the live and entry models and an empty
            // room list.
            PRouter.navigate(this, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", it.liveModel).withSerializable("entenModel", it.entenModel)
                .withSerializable("ROOM_LIST", arrayListOf<Any>()))
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTopicTitle).text = "#${topic.content}"
        val layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        val outGiftAniHelper = OutGiftAniHelper(findViewById(android.R.id.content))
        lifecycle.addObserver(outGiftAniHelper)
        // The row callback enters the author's room, converting the uid to an Int.
        val adapter = createAdapter(this, this, { enterRoomVm.startEnterRoom(it.uid.toInt()) }, viewModel,
            layoutManager, supportFragmentManager, outGiftAniHelper, false)
        // The helper's lambda receives the page number to load.
        refreshHelper = SmartRefreshHelper(adapter, recyclerView, findViewById(R.id.refresh_layout),
            findViewById(R.id.emptyView), 5, 0, true) { viewModel.loadTopicMoments(topic.id, it) }
        // Starts the first load as soon as the views are set up.
        refreshHelper.refresh()
    }

    companion object {
        fun start(context: Context, topic: TopicBean) =
            context.startActivity(Intent(context, TopicDetailsActivity::class.java).putExtra("topic", topic))
    }
}
