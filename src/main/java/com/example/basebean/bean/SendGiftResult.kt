package com.example.basebean.bean

/**
 * A sent gift: the heat it adds to the receiver's moment and the sender's balance left.
 */
class SendGiftResult(val addHeat: String, val balance: Int)
