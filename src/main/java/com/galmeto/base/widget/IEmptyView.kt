/*
 * Contract for views that switch between a failure state, a no-data state and a hidden state,
 * chosen by one of three integer codes.
 */
package com.galmeto.base.widget

/**
 * The state a list shows when it has no rows.
 */
interface IEmptyView {

    /** [ERROR]: loading failed; [NO_DATA]: nothing to show; [HIDE]: the list has rows. */
    fun setErrorType(type: Int)

    companion object {
        const val ERROR = 1
        const val NO_DATA = 2
        const val HIDE = 3
    }
}
