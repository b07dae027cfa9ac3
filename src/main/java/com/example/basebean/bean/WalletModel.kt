package com.example.basebean.bean

/**
 * The user's balances: coins (those gifts are paid with), pearls, points, diamonds and passing
 * points; isShowShop 1 when the mall is open; user_type "1" hides the pearls.
 */
class WalletModel(
    val coin_remain: String?, val shell_remain: String?, val zhuli_remain: String?, val diamond_remain: String?,
    val tongyong_remain: String?, val isShowShop: Int, val user_type: String?
)
