package com.example.basebean.bean

/**
 * A video's likes after the user liked it or took the like back; [addcoin] coins the like earned.
 */
class MomontLike(val addcoin: Int, val like_num: Int, val is_star: Boolean)
