package com.example.basebean.bean

/**
 * The answer to a follow or unfollow: its own code and message, whether it took, and whether a
 * medal came with it.
 */
class FollowResponse(val code: Int, val message: String?, val isData: Boolean, val isYaMedals: Boolean)
