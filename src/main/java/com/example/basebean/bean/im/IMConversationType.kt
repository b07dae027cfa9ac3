/*
 * Declares Group only; no other conversation kind exists here.
 */
package com.example.basebean.bean.im

/**
 * The kinds of IM conversation the app opens.
 */
enum class IMConversationType {
    Group
}
