/*
 * Runs a vertical, page-by-page video list in which one shared LifecycleVideoView is handed to
 * PagerLayoutManager and moved between pages. initView adds an optional cover view, then runs
 * initAdapter, initRecyView and initOtherView in that order. initRecyView is the first place in
 * this class that reads mLayoutManager, and building it also builds the player. When the pager
 * reports a page, onSelect swaps the SmallVideoCtroller bound to the player and loads that item's
 * playUrl, while currentPositon keeps the pager from reselecting the page already shown.
 */
package com.galmeto.base.videolsit

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.OrientationHelper
import com.example.basebean.bean.PlayAble
import com.hapi.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseActivity
import kotlinx.android.synthetic.main.activity_common_list.*

abstract class AbsVideoListActivity<T : PlayAble> : SimpleBaseActivity() {

    // The player is inflated with flCoverContent as parent but attachToRoot false, so the view
    // must exist before first access. Registering it as an observer ties it to this activity's
    // lifecycle.
    protected val mVideoPlayer: LifecycleVideoView by lazy {
        val baseVideoView = layoutInflater.inflate(
            R.layout.video_view, flCoverContent, false
        ) as LifecycleVideoView
        lifecycle.addObserver(baseVideoView)
        baseVideoView
    }
    protected val mLayoutManager: PagerLayoutManager by lazy {
        val pagerLayoutManager = PagerLayoutManager(this, OrientationHelper.VERTICAL)
        pagerLayoutManager.setViewGroup(mVideoPlayer, object :
            PagerLayoutManager.IreloadInterface {
            override fun onScroll(dy: Int, position: Int): Int {
                return -1
            }

            // On leaving a page, C() is called on the player only when its I() returns true;
            // otherwise nothing happens.
            override fun onDestroyPage(isNext: Boolean, position: Int, view: View?) {
                if (mVideoPlayer.I()) {
                    mVideoPlayer.C()
                }
            }

            override fun onReloadPage(position: Int, isBottom: Boolean, view: View?) {
                // -1000 is reported for the initial page
                if (position == -1000) {
                    onSelect(0, view)
                } else {
                    // A repeated report for the page already selected is ignored, so that page's
                    // video is not reloaded.
                    if (position != currentPositon) {
                        onSelect(position, view)
                    }
                }
            }

        })
        pagerLayoutManager
    }
    var currentPositon: Int = 0

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun isToolBarEnable(): Boolean {
        return false

    }

    abstract fun getMCommonVideoAdapter(): CommonVideoAdapter<T>


    override fun requestLayoutId(): Int {
        return R.layout.activity_common_list
    }

    // Final, so subclasses customise only through the hooks. getCoverLayout runs before
    // initAdapter, so it is called before any adapter setup.
    final override fun initView(contentView: View) {
        super.initView(contentView)
        val coverLayout = getCoverLayout(flCoverContent)
        if (coverLayout != null) {
            flCoverContent.addView(coverLayout)
            flCoverContent.visibility = View.VISIBLE
        }
        initAdapter()
        initRecyView()
        initOtherView()
    }

    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }

    abstract fun getStartPosition(): Int


    // The previous controller is detached and unregistered before the new one is registered, so
    // only one controller is attached. position must index adapter data; a page without a
    // playUrl or without smallVideoCtroller plays nothing, and the latter clears the last
    // controller.
    open fun onSelect(position: Int, v: View?) {
        currentPositon = position
        lastSmallVideoCtroller?.detach()
        if (lastSmallVideoCtroller != null) {
            mVideoPlayer.a(lastSmallVideoCtroller!!, false)
        }
        val smallVideoCtroller = v?.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
        lastSmallVideoCtroller = smallVideoCtroller
        smallVideoCtroller?.let {
            mVideoPlayer.a(lastSmallVideoCtroller!!, true)
            lastSmallVideoCtroller?.attach(mVideoPlayer)
            getMCommonVideoAdapter().data[position].videoCover
            val uri = getMCommonVideoAdapter().data[position].playUrl
            if (uri != null) {
                mVideoPlayer.a(uri, null, false)
                mVideoPlayer.B()
            }
        }
    }

    private var lastSmallVideoCtroller: SmallVideoCtroller? = null

    open fun initOtherView() {
    }

    private fun initRecyView() {

        rvVideoList.layoutManager = mLayoutManager
        rvVideoList.animation = null
        rvVideoList.adapter = getMCommonVideoAdapter()
        // Both scrolls target getStartPosition(). For example, a start of 5 scrolls to item 5 with
        // offset 0 and sets currentPositon to 5, so a later onReloadPage(5, ...) does not call
        // onSelect.
        rvVideoList.scrollToPosition(getStartPosition())

        mLayoutManager.scrollToPositionWithOffset(getStartPosition(), 0)
        currentPositon = getStartPosition()
    }


    abstract fun initAdapter()


}
