/*
 * Loads and shows the moment list of one user, named by the uid that newInstance puts into the
 * arguments, in a pull-to-refresh recycler. initView reads the uid, runs the base set-up, wires
 * the recycler and builds a SmartRefreshHelper whose callback passes that uid to the view model on
 * each load. A first refresh starts loading at once. When the view is torn down, the fragment
 * releases ListEngineManager and detaches the layout manager.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.MomentModel
import com.hapi.player.video.list.ListEngineManager
import com.quararen.moment.R
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MomentDetailsFragment : AbsDynamicFragment<DynamicVm>() {

    companion object {
        /**
         * The uid is stored under the key "uid", which initView reads back under the same key.
         */
        fun newInstance(uid: String) = MomentDetailsFragment().apply {
            arguments = Bundle().apply {
                putString("uid", uid)
            }
        }
    }

    /**
     * Set only in initView from the arguments; the load callback reads it with !!, so it must be
     * present before the first refresh.
     */
    var uid: String? = null

    override lateinit var refreshHelper: SmartRefreshHelper<MomentModel>

    override val containerView: ViewGroup
        get() = requireView().findViewById<FrameLayout>(R.id.flRecyContent)

    override val recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recycler_view)

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }


    override fun requestLayoutId() = R.layout.layout_refresh_recyclerview


    override fun initView(rootView: View) {
        arguments?.let {
            uid = it.getString("uid")
        }
        super.initView(rootView)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = listLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // The helper owns paging for this list; its lambda gets a value from the helper and passes
        // it as the first argument of loadMomentList, with the uid and the fixed "new" filter.
        refreshHelper = SmartRefreshHelper(
                adapter,
                requireView().findViewById<RecyclerView>(R.id.recycler_view),
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
                requireView().findViewById<CommonEmptyView>(R.id.emptyView),
                5,
                0,
                true
        ) {
            viewModel.loadMomentList(it, "", uid!!, "new", "", "")
        }
        // Starts the first load as soon as the helper is built.
        refreshHelper.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ListEngineManager.release()
        // The layout manager outlives the view, and the view made again takes it.
        recyclerView.layoutManager = null
    }


}
