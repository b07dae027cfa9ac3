package com.galmeto.module.search

import androidx.appcompat.app.AppCompatActivity

/**
 * The search screen; its callers use only the kinds of list a follow is made from.
 */
class SearchActivity : AppCompatActivity() {

    /** A follow from the results of a keyword, or from the recommended anchors. */
    enum class Type { SearchType, SearchRecommendType }
}
