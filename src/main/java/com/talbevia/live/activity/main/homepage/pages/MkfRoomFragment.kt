/*
 * Configures a BaseHomeSubPage for the "mkf" type. It keeps its MkfRoomAdapter in a field, so
 * getInviteRoom can read the rows the base page last delivered.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import com.example.basebean.bean.LiveModel
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MkfRoomAdapter

/**
 * The make-friends rooms; one of them is offered in the invite dialog.
 */
class MkfRoomFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    /**
     * Created along with the fragment, so createAdapter always returns this same instance. The
     * grid and getInviteRoom therefore share one list.
     */
    private val adapter = MkfRoomAdapter()

    override fun createAdapter() = adapter

    override fun getPageType() = "mkf"

    override fun requestLayoutId() = R.layout.layout_refresh_recyclerview

    override fun setViewData(savedInstanceState: Bundle?) {}

    /** The first live room of the list, if any. */
    fun getInviteRoom(): LiveModel? = adapter.data.firstOrNull { it.online_live == "1" }
}
