package com.example.basebean.bean

/**
 * An event the app announces, and its page.
 */
class ActiveModel(val title: String, val content: String, val href: String)
