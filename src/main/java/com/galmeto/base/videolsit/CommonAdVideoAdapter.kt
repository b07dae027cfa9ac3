/*
 * Drives a vertical feed that mixes moment videos and ads on top of VerticalAdAdapter. View
 * holders are built per view type, and a subclass may supply a cover view through getCoverLayout,
 * which goes into flCoverContent for moments or adContainers for ads. Binding hands each moment to
 * its SmallVideoCtroller and attaches a GestureDetector. That detector sends single taps to
 * videoPlayer and double taps to the doubleClickCall hook. nextLoad and isNeedNotMaxItem together
 * decide whether getItemCount reports the real size or the endless count.
 */
package com.galmeto.base.videolsit

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.hapi.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.bean.MomentPlayAble

open class CommonAdVideoAdapter<T : MomentPlayAble>(private val videoPlayer: LifecycleVideoView) :
    VerticalAdAdapter<T>(R.layout.item_album_video) {


    /**
     * When true, getItemCount always returns the real data size, so the list never loops, whatever
     * the paging state.
     */
    var isNeedNotMaxItem = false

    /**
     * True from each setNewData until loadMoreEnd; while it is true and load-more is enabled, the
     * count stays finite.
     */
    private var nextLoad = true

    override fun setNewData(data: MutableList<T>?) {
        // Reset after super so that a fresh data set counts as pageable again.
        super.setNewData(data)
        nextLoad = true
    }

    override fun loadMoreEnd(gone: Boolean) {
        // Cleared before super so that any getItemCount call made inside super already sees the
        // ended state.
        nextLoad = false
        super.loadMoreEnd(gone)
    }

    /**
     * Real size while more pages may arrive; once loading has ended, the endless count of
     * VerticalAdAdapter (none while there is no data), which starts the loop.
     */
    override fun getItemCount(): Int {
        if (isNeedNotMaxItem) {
            return data.size
        }
        if (nextLoad && isLoadMoreEnable) {
            return data.size
        }
        return super.getItemCount()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val helper = super.onCreateDefViewHolder(parent, viewType)
        // Without a cover view the moment layout is left unchanged; with one, the cover is shown
        // and adContainers is hidden.
        if (viewType == MultipleMomentVideoBean.MOMENTVIDEO) {
            // Called once per created holder, so each holder gets its own view, since an Android
            // View can have only one parent.
            val coverLayout = getCoverLayout(parent)
            if (coverLayout != null) {
                helper.itemView.findViewById<FrameLayout>(R.id.flCoverContent)
                    .addView(coverLayout)
                helper.itemView.findViewById<FrameLayout>(R.id.flCoverContent).visibility =
                    View.VISIBLE
                helper.itemView.findViewById<FrameLayout>(R.id.adContainers).visibility =
                    View.GONE
            }
        }

        if (viewType == MultipleMomentVideoBean.AD) {
            val coverLayout = getCoverLayout(parent)
            coverLayout?.let { helper.itemView.findViewById<FrameLayout>(R.id.adContainers).addView(it) }
            // adContainers is made visible even when getCoverLayout returns null.
            helper.itemView.findViewById<FrameLayout>(R.id.adContainers).visibility = View.VISIBLE
        }
        return helper


    }


    override fun convert(helper: BaseViewHolder, bean: T) {
        // Assumes every item is a MultipleMomentVideoBean and throws ClassCastException otherwise;
        // ad items and moments without momentModel get no binding here.
        val videoBean = bean as MultipleMomentVideoBean
        if (videoBean.type == MultipleMomentVideoBean.MOMENTVIDEO) {
            val momentModel = videoBean.momentModel
            if (momentModel != null) {
                // Logs the index in data, not the adapter position: with 5 distinct items,
                // position 7 logs 2.
                Log.d("SmallVideoCtroller", "position" + data.indexOf(bean))
                val smallVideoCtroller =
                    helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
                smallVideoCtroller.convet(momentModel)
                // A new detector per bind captures this holder and item; the listener returns
                // true, so the item view consumes every touch.
                val detector = GestureDetector(mContext, MyOnGestureListener(helper, bean))
                helper.itemView.setOnTouchListener { _, event ->
                    detector.onTouchEvent(event)
                    true
                }
            }
        }
    }

    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }

    /**
     * Subclass hook for double taps; its result is what onDoubleTap reports.
     */
    open fun doubleClickCall(helper: BaseViewHolder, item: T): Boolean {

        return false
    }

    inner class MyOnGestureListener(val helper: BaseViewHolder, val item: T) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            return doubleClickCall(helper, item)


        }

        /**
         * Runs only once the double-tap timeout has passed, so a double tap never also reaches the
         * player here.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // If I() is true, calls C() and ends; otherwise calls E() only when t() is true; the
            // tap is consumed either way.
            if (videoPlayer.I()) {
                videoPlayer.C()
                return true
            } else {
                if (videoPlayer.t()) {
                    videoPlayer.E()
                }
            }
            return true

        }
    }


}
