package com.example.basebean.bean

/**
 * The gifts on offer and the user's coin balance.
 */
class GiftListBean(val balance: Int, val list: List<GiftBean>)
