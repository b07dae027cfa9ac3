package com.example.basebean.bean

/**
 * A gift the user can send; [price] is in coins.
 */
class GiftBean(val id: String, val name: String, val price: Int, val icon: String)
