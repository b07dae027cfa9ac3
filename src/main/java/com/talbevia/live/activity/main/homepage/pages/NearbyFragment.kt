/*
 * Shows the nearby list vertically, with a horizontal list as its header. Each answer to
 * loadNearbyList fills the header with the entries whose state equals LIVE and fills the main list
 * with all entries. Pull-to-refresh and the lazy first load both call loadNearbyList. Tapping
 * follow sends a follow request, and its answer triggers a full reload. Tapping a row opens that
 * user's home page.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseLazyLoadFragment
import com.quararen.prouter.PRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.NearbyAdapter
import com.talbevia.live.activity.main.homepage.adapter.NearbyHeadAdapter

/**
 * The users near the user, with those who are live in a row on top; each can be followed.
 */
class NearbyFragment : BaseLazyLoadFragment<HomeSubPageViewModel>() {

    private val adapter = NearbyAdapter()
    private val headAdapter = NearbyHeadAdapter()

    override fun requestLayoutId() = R.layout.layout_refresh_recyclerview

    override fun initData(argments: Bundle?) {}

    override fun initView(rootView: View) {
        val rv = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        rv.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(rv)
        // The header list sits in the main list's header slot and scrolls sideways. It gets its
        // data only from the filtered answer.
        adapter.addHeaderView(RecyclerView(requireContext()).also {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            it.adapter = headAdapter
        })
        // A pull reloads the whole list. The spinner stops when the list observer receives the
        // answer.
        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { viewModel.loadNearbyList() }
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.data[position]
            when (view.id) {
                R.id.tv_nearby_follow -> viewModel.followUser2("follow", item.host.uid)
                // The user home route takes the uid as an Int, so host.uid is converted here.
                R.id.item_nearby -> PRouter.navigate(context, ARouter.getInstance().build("/userCenter/userHome").withInt("uid", item.host.uid.toInt()))
            }
        }
    }

    override fun observeLiveData() {
        viewModel.nearAllBeanLiveModel.observe(this) { bean ->
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            // For example, if the entries' states are LIVE, something else and LIVE, the header
            // gets the first and third entries while the main list shows all three.
            headAdapter.setNewData(bean.list.filter { it.state == LIVE })
            adapter.setNewData(bean.list)
        }
        // The server holds the follow; the list is read again to show it.
        viewModel.followResponseLiveData.observe(this) { viewModel.loadNearbyList() }
    }

    override fun setViewData(savedInstanceState: Bundle?) {}

    override fun lazyFetcher(savedInstanceState: Bundle?) = viewModel.loadNearbyList()

    private companion object {
        // Compared with each entry's state text; only an exact match puts an entry in the header.
        const val LIVE = "直播中"
    }
}
