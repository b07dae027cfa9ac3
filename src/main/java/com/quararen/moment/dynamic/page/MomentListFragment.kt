/*
 * Shows a paged moment list for one feed type, wiring the base fragment's adapter and layout
 * manager to a SmartRefreshHelper. The helper's load callback decides, for each index, whether to
 * fetch moments or to stop paging and show a first-charge dialog. The dialog's callback fetches
 * live rooms and opens one at random through the router, passing the whole fetched list along. The
 * type comes from the arguments set by newInstance. initView must run before the refresh helper,
 * the dialog or the lazy views are read, since they are lateinit or need the view.
 */
package com.quararen.moment.dynamic.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.TopicBean
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.quararen.moment.dynamic.AbsDynamicAdFragment
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.MultipleMomentBean
import com.quararen.moment.dynamic.TopicDetailsActivity
import com.quararen.prouter.PRouter
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MomentListFragment : AbsDynamicAdFragment<DynamicVm>() {

    companion object {
        const val TYPE_HOT = "hot"
        const val TYPE_NEW = "new"
        const val TYPE_FOLLOW = "follow"


        /**
         * Stores the type under the "type" key that initView reads back; any string is kept as
         * given, and a fragment built without arguments ends up with an empty type.
         */
        fun newInstance(type: String): MomentListFragment {
            val fragment = MomentListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle

            return fragment
        }

    }

    private lateinit var smartRefreshHelper: SmartRefreshHelper<MultipleMomentBean>

    /**
     * Backed by the lateinit field, so reading it before initView assigns smartRefreshHelper
     * throws UninitializedPropertyAccessException.
     */
    override var refreshHelper: SmartRefreshHelper<MultipleMomentBean>
        set(helper) {
            smartRefreshHelper = helper
        }
        get() =
            smartRefreshHelper

    /**
     * Both lazy lookups call requireView, so first access must come after the view exists; the
     * first result is then cached for the fragment's lifetime.
     */
    val bigGiftContainer: FrameLayout by lazy {
        requireView().findViewById(R.id.flRecyContent)
    }
    val mRecyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.recycler_view)
    }
    var type = ""

    /** Lets the host show its own dialog over this list. */
    private var showDialogListener: (() -> Unit)? = null

    fun setShowDialogListener(listener: () -> Unit) {
        showDialogListener = listener
    }

    override fun getAdContainer(): ViewGroup = bigGiftContainer



    override fun getRecyclerView(): RecyclerView = mRecyclerView

    override fun setViewData(savedInstanceState: Bundle?) {


    }

    override fun observeLiveData() {
        super.observeLiveData()


    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_moment_list
    }

    override fun initData(argments: Bundle?) {

        // The feed helper is created only while ConstantCacha.isRecording is true; otherwise
        // newsFeedHelper is left untouched here.
        if (ConstantCacha.isRecording) {
            newsFeedHelper = NewsFeedHelper(requireContext(), lifecycle, EnvironmentConfig.MOMENT_MESSAGE_AD, isShowMedia = true)
        }

    }

    override fun initView(rootView: View) {

        // Created before the refresh helper because the load callback reads it; its own callback
        // starts the live-room flow in loadLiveList.
        firstChargeDialog =
            FirstChargeDialog()

        firstChargeDialog.setCallback{
            loadLiveList()
        }

        // Missing arguments or a missing key both leave type as an empty string.
        arguments?.let {
            type = it.getString("type") ?: ""
        }
        if (type == TYPE_FOLLOW) {
            requireView().findViewById<LinearLayout>(R.id.llHeader).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llHeader).visibility = View.GONE
        }


        super.initView(rootView)
        mRecyclerView.layoutManager = listLayoutManager
        mRecyclerView.adapter = adapter

        val momentAdapter: BaseQuickAdapter<MultipleMomentBean, *> = adapter

        // smartRefreshHelper must be assigned here before refreshHelper below, or the
        // lateinit read throws.
        smartRefreshHelper = SmartRefreshHelper(momentAdapter, mRecyclerView,
            requireView().findViewById(R.id.refresh_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView)
                , 5, 0, true, loadMoreCallback = {

                    if (ConstantCacha.autoRefresh && !ConstantCacha.liveEnded) {
                        // With autoRefresh on and the live not ended, any index above zero stops
                        // paging instead of loading: for example, it = 2 shows the dialog, ends
                        // load-more and marks no more data, so loadMoments is never called for it.
                        if (it > 0) {
                            // The isAdded check keeps a second show from being issued while the
                            // dialog is still attached.
                            if (!firstChargeDialog.isAdded) {
                                firstChargeDialog.show(childFragmentManager)
                            }

                            momentAdapter.loadMoreEnd(true)

                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                .setNoMoreData(true)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                .finishLoadMore()
                        } else if (it == 0 && viewModel.pexipSent != "0") {
                            // Index zero is blocked only when pexipSent is anything but "0";
                            // unlike the branch above, loadMoreEnd is not called here.
                            if (!firstChargeDialog.isAdded) {
                                firstChargeDialog.show(childFragmentManager)
                            }

                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                .setNoMoreData(true)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                .finishLoadMore()
                        } else {
                            // Reached for index zero when pexipSent is "0", so the first page
                            // still loads.
                            viewModel.loadMoments(it, type)
                        }

                    } else {
                        // Without autoRefresh, or once the live has ended, every index loads
                        // normally.
                        viewModel.loadMoments(it, type)
                    }




                if (type != TYPE_FOLLOW && it == 0) {
                    // Runs after whichever branch above, so non-follow feeds call loadLatest on
                    // index zero even when the moments request was blocked.
                    viewModel.loadLatest()
                }

            })


        // Uses the helper just built, so it must stay after the assignment.
        refreshHelper.refresh()


        requireView().findViewById<ImageView>(R.id.ivTopIcon).setOnClickListener {
            // Opens a fixed topic identified by TopicBean.topID, with a literal label as its
            // content.
            val bean = TopicBean()
            bean.content = "精选"
            bean.id = TopicBean.topID
            TopicDetailsActivity.start(requireContext(), bean)
        }


    }

    /**
     * Assigned in initView; the load callback depends on it being set before it runs.
     */
    lateinit var firstChargeDialog: FirstChargeDialog

    /**
     * Filled only by loadLiveList and empty until its first successful fetch; openLiveRoom
     * forwards this whole list.
     */
    val liveList: ArrayList<LiveModel> = ArrayList()

    fun loadLiveList() {
        // Failures are only printed, so the dialog callback then opens nothing.
        ReposityManager.getInstance().getRepository(LiveReposity::class.java)
            .liveList(UserInfoManager.userId.toString(), "rm")
            .subscribe({
                // Cleared and refilled on each success, so the forwarded list matches the latest
                // response.
                liveList.clear()
                liveList.addAll(it)

                // Opens one of the first three rooms at random
                if (it.isNotEmpty()) {
                    // Picks a random index below min(3, size): with 5 rooms it is one of 0, 1 or
                    // 2, and with one room it is always 0; an empty list opens nothing.
                    openLiveRoom(it[(0 until minOf(3, it.size)).random()])
                }

            }, { throwable ->  throwable.printStackTrace()})
    }

    fun openLiveRoom(liveModel: LiveModel) {
        // Fetches the entry model first and navigates only on success; failures are printed and no
        // room opens.
        ReposityManager.getInstance().getRepository(LiveReposity::class.java)
            .getEntenModel(
                liveModel.host.uid, liveModel.avRoomId, "",
                UserInfoManager.userId,
                liveModel.order_num.toString(), "0"
            ).subscribe({ entenModel ->
                val postcard = ARouter.getInstance()
                    .build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", liveModel)
                    .withSerializable("entenModel", entenModel)
                    .withSerializable("ROOM_LIST", liveList)


                PRouter.navigate(context, postcard)

            }, { throwable ->  throwable.printStackTrace()})



    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
