/*
 * Gives every caller the same instance, created once when the companion object is first used.
 */
package com.galmeto.base.widget

/**
 * The app's one loading dialog. No screen in this code opens it, so there is never one to close.
 */
class LoadingDialog private constructor() {

    fun cancelLoadingDialog() {
    }

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance() = instance
    }
}
