/*
 * The adapter lives as long as the fragment and is bound to each new RecyclerView. The view
 * observes UnreadMsgHelper's conversation LiveData and then asks for a refresh, so it first shows
 * any cached list and then the fresh one.
 */
package com.galmeto.module.chat.conv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.module.chat.UnreadMsgHelper
import com.im.libim.IMConversation
import com.talbevia.live.R

/**
 * The chats tab: the user's IM conversations, each with its last message and unread count.
 */
class ConversationListFragment : Fragment() {

    private val adapter = object : BaseQuickAdapter<IMConversation, BaseViewHolder>(R.layout.item_conversation, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: IMConversation) {
            helper.setText(R.id.tvConvName, item.nickname)
            helper.setText(R.id.tvConvMessage, item.lastMessage)
            helper.setText(R.id.tvConvUnread, item.unread.toString())
            // The count text is always set but only shown when it is above zero, so a fully read
            // conversation's row hides its badge.
            helper.setVisible(R.id.tvConvUnread, item.unread > 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_conversation_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rvConversation)
        list.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(list)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // rebuilt view never updates a dead one.
        UnreadMsgHelper.getInstance().conversationsLiveData.observe(viewLifecycleOwner) {
            adapter.setNewData(it)
            // The empty label shows exactly when there are no conversations.
            view.findViewById<View>(R.id.tvConvEmpty).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        UnreadMsgHelper.getInstance().refreshUnread()
    }
}
