package com.example.basebean.bean

/**
 * What a shared moment shows (title, text, picture) and the token that confirms the share.
 */
class MomentShare(val title: String, val desc: String, val avatar: String, val authRandStr: String)
