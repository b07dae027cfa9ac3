/*
 * A plain field holder; every field stays null when the data lacks it.
 */
package com.example.basebean.bean

/**
 * A banner: its picture, and the page it opens when onclick is "1".
 */
class BannerModel {
    var img: String? = null
    var href: String? = null
    var onclick: String? = null
    var title: String? = null
}
