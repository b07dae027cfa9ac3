package com.example.basebean.bean

/**
 * The anchors near the user who are live now, nearest first.
 */
class NearAllBean(val online_list: List<LiveModel>)
