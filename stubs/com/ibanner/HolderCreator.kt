// Stand-in for the holder interfaces of the com.ibanner carousel, which no registry serves.
package com.ibanner

import android.content.Context
import android.view.View

/** Makes a holder for each page of a Banner. */
interface HolderCreator<T> {
    fun createHolder(): Holder<T>
}

/** One page: its view is made once, then bound to the item at its position. */
interface Holder<T> {
    fun createView(context: Context): View

    fun bind(position: Int, item: T)
}
