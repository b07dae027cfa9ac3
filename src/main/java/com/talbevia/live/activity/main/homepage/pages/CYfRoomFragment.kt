/*
 * Fills BaseHomeAdSubPage with the "cy" tab type and HotRoomAdapterNew rows. The layout and the
 * loading come from that base.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import com.talbevia.live.activity.main.homepage.adapter.HotRoomAdapterNew

/**
 * The "才艺" page: talent rooms with their muted previews, with feed ads among them.
 */
class CYfRoomFragment : BaseHomeAdSubPage<HomeSubPageViewModel>() {

    override var tabType = "cy"

    override fun createAdapter() = HotRoomAdapterNew()

    override fun setViewData(savedInstanceState: Bundle?) {}
}
