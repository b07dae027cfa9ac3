package com.galmeto.base.bean

import com.example.basebean.bean.LiveModel

/**
 * The transition offer: is_transition "1" while it stands, and the rooms it leads to.
 */
class AvatarLiveList(val is_transition: String, val list: List<LiveModel>)
