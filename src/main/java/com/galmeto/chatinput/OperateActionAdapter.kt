/*
 * Binds each OperateAction's title and icon onto a single TextView.
 */
package com.galmeto.chatinput

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.chatinput.bean.OperateAction

/**
 * The chat input's "+" grid: each action's title under its icon.
 */
class OperateActionAdapter(data: List<OperateAction>) :
    BaseQuickAdapter<OperateAction, BaseViewHolder>(R.layout.item_operate_action, data) {

    override fun convert(helper: BaseViewHolder, item: OperateAction) {
        helper.getView<TextView>(R.id.tvOperate).apply {
            text = item.title
            // The icon goes in the top slot, so it sits above the title. An icon of 0 leaves the
            // text with no drawable.
            setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0)
        }
    }
}
