/*
 * Drives the out-of-room gift panel's views; its host passes a callback for a sent gift. On
 * creation it loads the gift list and balance from GiftReposity into a four-column grid. A tap
 * marks one gift as selected. The send button posts that gift for touid, then reports the server
 * result together with the gift as an OutGiftWrap.
 */
package com.galmeto.base.gift

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.GiftBean
import com.example.basebean.bean.OutGiftWrap
import com.galmeto.base.R
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil

/**
 * Binds the gift panel (layout_out_gift) shown by OutGiftDialog and OutGiftFragment: the server's
 * gifts and the user's balance; the send button sends the picked gift to [touid] and hands it to
 * [onSent]. A refusal (e.g. 3001 balance short) is toasted with the server's message.
 */
class OutGiftBinder(root: View, touid: String, type: String, authid: String, onSent: (OutGiftWrap) -> Unit) {

    /**
     * Keeps the selected position itself and paints that row light grey.
     */
    private class GiftAdapter : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_out_gift, mutableListOf()) {

        /**
         * -1 means no gift has been picked yet.
         */
        var selected = -1

        override fun convert(helper: BaseViewHolder, item: GiftBean) {
            helper.setText(R.id.tvGiftName, item.name).setText(R.id.tvGiftPrice, "${item.price}金币")
            helper.itemView.setBackgroundColor(if (helper.layoutPosition == selected) Color.LTGRAY else Color.TRANSPARENT)
        }
    }

    init {
        val repo = ReposityManager.getInstance().getRepository(GiftReposity::class.java)
        val tvBalance = root.findViewById<TextView>(R.id.tvBalance)
        val adapter = GiftAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selected = position
            // Redraws every row, so the old highlight clears and the new one appears.
            adapter.notifyDataSetChanged()
        }
        root.findViewById<RecyclerView>(R.id.rvGifts).apply {
            layoutManager = GridLayoutManager(root.context, 4)
            this.adapter = adapter
        }
        // Runs as soon as the binder is built; a failure only toasts, leaving the grid empty and
        // the balance as the layout set it.
        repo.giftList(UserInfoManager.getUserId()).subscribe({
            tvBalance.text = "余额：${it.balance}"
            adapter.setNewData(it.list.toMutableList())
        }, { ToastUtil.show(root.context, it.message) })
        root.findViewById<View>(R.id.btnSend).setOnClickListener {
            // While selected is still -1, getItem gives null, so the user is asked to pick a gift
            // and nothing is sent.
            val bean = adapter.getItem(adapter.selected) ?: return@setOnClickListener ToastUtil.show(root.context, "请选择礼物")
            // Always sends one unit of the gift; type and authid pass through unchanged from the
            // constructor.
            repo.sendOutGift(UserInfoManager.getUserId(), touid, bean.id, 1, type, authid).subscribe({
                // The balance shown is replaced with the server's new balance before onSent runs.
                tvBalance.text = "余额：${it.balance}"
                onSent(OutGiftWrap(it, bean))
            }, { ToastUtil.show(root.context, it.message) })
        }
    }
}
