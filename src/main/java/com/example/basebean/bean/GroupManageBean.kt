package com.example.basebean.bean

/**
 * The answer to a search in a room's managed lists: how many entries matched.
 */
class GroupManageBean(val countNum: Int)
