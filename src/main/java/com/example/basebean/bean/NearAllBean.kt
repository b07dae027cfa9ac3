package com.example.basebean.bean

/**
 * The anchors near the user: those live now, and all of them as users, nearest first.
 */
class NearAllBean(val online_list: List<LiveModel>, val list: List<NearbyModel>)
