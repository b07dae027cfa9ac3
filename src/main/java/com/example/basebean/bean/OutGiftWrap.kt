package com.example.basebean.bean

/**
 * A gift sent outside a live room: the server's answer and the gift sent.
 */
class OutGiftWrap(val result: SendGiftResult, val bean: GiftBean)
