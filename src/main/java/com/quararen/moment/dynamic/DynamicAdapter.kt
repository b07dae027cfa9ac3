/*
 * Rows are created and bound by an inner AdDynamicAdapter, while data, click dispatch and position
 * handling stay with this adapter. Each MomentModel is wrapped as a type-0 MultipleMomentBean, so
 * only moment rows are ever built.
 */
package com.quararen.moment.dynamic

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MomentModel
import com.hapi.player.video.list.ListEngineManager
import com.quararen.moment.R

/**
 * The moments list without ads: its rows are AdDynamicAdapter's moment rows, made and bound by
 * one, and their child clicks reach this adapter's listener with this adapter.
 */
class DynamicAdapter(lifecycleOwner: LifecycleOwner)
    : BaseQuickAdapter<MomentModel, BaseViewHolder>(R.layout.item_dynamic, ArrayList()) {

    /**
     * Used only to create and bind rows; it never holds this adapter's data.
     */
    private val rows = AdDynamicAdapter(lifecycleOwner)

    /**
     * These delegated properties read and write the inner adapter's own properties, so settings
     * made here take effect on every row it binds.
     */
    var hideComment by rows::hideComment
    var onMomentClick by rows::onMomentClick
    var onTopicClick by rows::onTopicClick

    /**
     * View type 0 is the moment row, whatever viewType the list asks for.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        rows.onCreateViewHolder(parent, 0)

    override fun convert(helper: BaseViewHolder?, item: MomentModel?) {
        // The moment is wrapped with no ad view; a null holder fails here.
        rows.bindItem(helper!!, MultipleMomentBean(0, null, item))
    }

    override fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        super.setOnItemChildClickListener(listener)
        // The inner adapter's callback is rewritten so the listener receives this adapter, whose
        // positions index its own data.
        rows.setOnItemChildClickListener { _, view, position ->
            listener?.onItemChildClick(this, view, position)
        }
    }

    /** As in AdDynamicAdapter, the list video engine is reset on every full data replacement. */
    override fun setNewData(data: MutableList<MomentModel>?) {
        ListEngineManager.reset()
        super.setNewData(data)
    }
}
