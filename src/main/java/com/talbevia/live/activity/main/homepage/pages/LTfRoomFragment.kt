/*
 * Fills BaseHomeAdSubPage with the "lt" tab type and MkfRoomAdapterNew rows. The fetching and the
 * layout are inherited.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import com.talbevia.live.activity.main.homepage.adapter.MkfRoomAdapterNew

/**
 * The "聊天" page: chat rooms, with feed ads among them.
 */
class LTfRoomFragment : BaseHomeAdSubPage<HomeSubPageViewModel>() {

    override var tabType = "lt"

    override fun createAdapter() = MkfRoomAdapterNew()

    override fun setViewData(savedInstanceState: Bundle?) {}
}
