/*
 * toString shows the title, or empty for null, wherever the item is printed as text.
 */
package com.example.basebean.bean

/**
 * A line of the home marquee; onclick 1 opens href.
 */
class HomeTextBean(val id: String, val title: String?, val href: String?, val onclick: Int) {
    override fun toString() = title.orEmpty()
}
