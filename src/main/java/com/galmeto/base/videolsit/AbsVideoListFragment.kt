/*
 * Runs a vertical, page-by-page video list with pull-to-refresh, where SmartRefreshHelper asks
 * getData for each page number. Each selected page binds its SmallVideoCtroller to one shared
 * player and loads the item's playUrl, unless the item is a MomentVideoAd. The next item's playUrl
 * path is then passed to HttpProxyCacheManager. The scroll callback reads ConstantCacha flags to
 * invoke moreCall at fixed positions and to show the first-charge dialog on forward scrolls.
 * initView builds the refresh helper, runs the subclass hooks, then starts a refresh.
 */
package com.galmeto.base.videolsit

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.OrientationHelper
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.MomentVideoAd
import com.example.basebean.bean.PlayAble
import com.hapi.player.cache.HttpProxyCacheManager
import com.hapi.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.activity_common_refresh_list.*

abstract class AbsVideoListFragment<T : PlayAble> : SimpleBaseFragment() {

    protected val recyContent: FrameLayout by lazy {
        flRecyContent
    }
    protected val mVideoPlayer: LifecycleVideoView by lazy {
        val baseVideoView = layoutInflater.inflate(
            R.layout.video_view, flCoverContent, false
        ) as LifecycleVideoView
        // This observes the fragment's own lifecycle, not the view's.
        lifecycle.addObserver(baseVideoView)
        baseVideoView
    }
    protected val mLayoutManager: PagerLayoutManager by lazy {
        val pagerLayoutManager = PagerLayoutManager(context, OrientationHelper.VERTICAL)
        pagerLayoutManager.setViewGroup(mVideoPlayer, object :
            PagerLayoutManager.IreloadInterface {
            override fun onScroll(dy: Int, position: Int): Int {
                // Only positions 1, 6 and 11 pass this test. moreCall then runs on each such
                // scroll while isGifting is true and liveEnded is false, and it is skipped when
                // moreCall is null.
                if (position % 5 == 1 && position < 16) {
                    if (ConstantCacha.isGifting) {
                        if (!ConstantCacha.liveEnded) {
                            moreCall?.invoke()
                        }
                    }
                }
                // This returns 0 and calls showFirstCharge only for a forward scroll at position 2
                // or later, with autoRefresh on and liveEnded false. For example, dy = 12 at
                // position 3 gives 0, while dy = -12 gives -1.
                return if (ConstantCacha.autoRefresh && !ConstantCacha.liveEnded && dy > 0 && position >= 2) {
                    showFirstCharge()
                    0
                } else {
                    -1
                }
            }

            override fun onDestroyPage(isNext: Boolean, position: Int, view: View?) {
                if (mVideoPlayer.I()) {
                    mVideoPlayer.C()
                }
            }

            override fun onReloadPage(position: Int, isBottom: Boolean, view: View?) {
                // -1000 is reported for the initial page
                if (position == -1000) {
                    onSelect(0, view, isBottom)
                } else {
                    if (position != currentPosition) {
                        onSelect(position, view, isBottom)
                    }
                }
            }

        })
        pagerLayoutManager
    }
    protected var currentPosition: Int = 0

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    var smartRefreshHelper: SmartRefreshHelper<T>? = null

    abstract val mCommonVideoAdapter: CommonVideoAdapter<T>


    override fun requestLayoutId(): Int {
        return R.layout.activity_common_refresh_list
    }

    fun scrollToTop() {

        rvVideoList.scrollToPosition(
            0
        )
    }

    abstract fun getData(page: Int)
    var moreCall: (() -> Unit)? = null
    final override fun initView(contentView: View) {
        // The helper is built first, before initAdapter and initRecyView, and every page number it
        // requests is forwarded to getData.
        smartRefreshHelper = SmartRefreshHelper<T>(
            mCommonVideoAdapter, rvVideoList,
            refresh_layout,
            emptyView,
            1, 0, true
        ) { page ->
            getData(page)
        }
        val coverLayout = getCoverLayout(flCoverContent)
        if (coverLayout != null) {
            flCoverContent.addView(coverLayout)
            flCoverContent.visibility = View.VISIBLE
        }
        initAdapter()
        initRecyView()
        initOtherView()
        smartRefreshHelper?.refresh()
        refresh_layout
            .finishRefresh()
    }

    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }

    abstract fun getStartPosition(): Int


    /**
     *  滑动的position
     */
    open fun onSelect(position: Int, v: View?, isBottom: Boolean) {
        currentPosition = position
        lastSmallVideoCtroller?.detach()
        if (lastSmallVideoCtroller != null) {
            mVideoPlayer.a(lastSmallVideoCtroller!!, false)
        }
        val smallVideoCtroller = v?.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
        lastSmallVideoCtroller = smallVideoCtroller
        smallVideoCtroller?.let {
            mVideoPlayer.a(lastSmallVideoCtroller!!, true)
            lastSmallVideoCtroller?.attach(mVideoPlayer)
            // This return leaves onSelect itself, not just the let block. For a MomentVideoAd, no
            // URL is loaded and the next item is not passed on, though its controller stays
            // attached.
            if (mCommonVideoAdapter.data[position] is MomentVideoAd) {
                return
            }
            mCommonVideoAdapter.data[position].videoCover
            val uri = mCommonVideoAdapter.data[position].playUrl
            if (uri != null) {
                mVideoPlayer.a(uri, null, false)
                onSelectsStartPlay()
            }

        }
        // This runs even when the page had no SmallVideoCtroller. For example, at position 4 of a
        // 5-item list, 5 < 5 fails, so nothing is passed to the cache manager.
        if (position + 1 < mCommonVideoAdapter.data.size) {
            val nextUrl = (mCommonVideoAdapter.data[position + 1])
            Log.d("HttpProxyCacheManager", "HttpProxyCacheManager $position")
            if (nextUrl is MomentVideoAd) {
                return
            }
            nextUrl.playUrl?.let {

                HttpProxyCacheManager.a()
                    .a(activity, it.path, 40)

            }
        }

    }

    // This is called only after a non-null playUrl was set on the player. The default calls B(),
    // and a subclass can override this step.
    open fun onSelectsStartPlay() {
        mVideoPlayer.B()
    }

    private var lastSmallVideoCtroller: SmallVideoCtroller? = null

    open fun initOtherView() {
    }

    private fun initRecyView() {

        rvVideoList.layoutManager = mLayoutManager
        rvVideoList.animation = null
        rvVideoList.adapter = mCommonVideoAdapter

        // With a start of 0, no scroll is requested. Any other start scrolls both the list and the
        // layout manager to it with offset 0.
        currentPosition = getStartPosition()
        if (currentPosition != 0) {
            rvVideoList.scrollToPosition(
                getStartPosition()
            )
            mLayoutManager.scrollToPositionWithOffset(getStartPosition(), 0)
        }
    }


    abstract val firstChargeDialog: FirstChargeDialog

    // Once true, showFirstCharge does nothing until something sets this back to false.
    var isShow: Boolean = false
    fun showFirstCharge() {
        if (!isShow) {
            isShow = true
            if (!firstChargeDialog.isAdded) {

                firstChargeDialog.show(childFragmentManager)
            }
        }
    }

    abstract fun initAdapter()
    override fun onDestroyView() {
        // The layout manager outlives the view; it is freed from the old list for the next view.
        rvVideoList.layoutManager = null
        super.onDestroyView()
    }

}
