package com.example.basebean.bean.im.msg

/**
 * An IM message with the app's part of it.
 */
class IMMessage<T>(val baseIMMessageBean: T)
