/*
 * Drives a single-type vertical video list on top of VerticalAdapter, with the same paging and
 * gesture scheme as the ad variant. setNewData and loadMoreEnd toggle nextLoad, which getItemCount
 * reads to choose between the real size and Int.MAX_VALUE. Each holder may receive a subclass
 * cover view. Each bind passes the item to SmallVideoCtroller and installs a detector whose single
 * taps go to videoPlayer and double taps go to doubleClickCall.
 */
package com.galmeto.base.videolsit

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.PlayAble
import com.hapi.player.video.LifecycleVideoView
import com.galmeto.base.R

open class CommonVideoAdapter<T : PlayAble>(private val videoPlayer: LifecycleVideoView) :
    VerticalAdapter<T>(R.layout.item_album_video) {


    /**
     * When true, the real data size is always reported, so the list does not loop.
     */
    var isNeedNotMaxItem = false

    private var nextLoad = true


    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)
        nextLoad = true
    }

    override fun loadMoreEnd(gone: Boolean) {
        // Cleared before super so that counts taken during super already see loading as ended.
        nextLoad = false
        super.loadMoreEnd(gone)
    }

    override fun getItemCount(): Int {
        if (isNeedNotMaxItem) {
            return data.size
        }
        if (nextLoad && isLoadMoreEnable) {
            return data.size
        }
        // Returned directly rather than through VerticalAdapter, and without checking whether data
        // is empty.
        return Int.MAX_VALUE
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val helper = super.onCreateDefViewHolder(parent, viewType)
        // Applied to every view type; there is no ad container handling here.
        val coverLayout = getCoverLayout(parent)
        if (coverLayout != null) {
            helper.itemView.findViewById<FrameLayout>(R.id.flCoverContent)
                .addView(coverLayout)
            helper.itemView.findViewById<FrameLayout>(R.id.flCoverContent).visibility =
                View.VISIBLE
        }
        return helper


    }


    override fun convert(helper: BaseViewHolder, item: T) {
        // Logs the index in data, which can differ from the adapter position once the list loops.
        Log.d("SmallVideoCtroller", "position" + data.indexOf(item))
        val smallVideoCtroller =
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
        smallVideoCtroller.convet(item)
        // A fresh detector per bind; returning true makes the item view consume all touches.
        val detector = GestureDetector(mContext, MyOnGestureListener(helper, item))
        helper.itemView.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            true
        }
    }

    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }

    open fun doubleClickCall(helper: BaseViewHolder, item: T): Boolean {

        return false
    }

    inner class MyOnGestureListener(val helper: BaseViewHolder, val item: T) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            return doubleClickCall(helper, item)


        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // If I() is true, calls C(); otherwise calls E() when t() is true; every confirmed
            // single tap is consumed.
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
