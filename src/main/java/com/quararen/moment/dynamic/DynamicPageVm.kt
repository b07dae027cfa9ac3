/*
 * LiveData shared by the main screen's tabs: the home page, the moments tab and whether the video
 * tab is in front, plus the video row to play. The setters use setValue, so they must be called on
 * the main thread.
 */
package com.quararen.moment.dynamic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The pages shown on the main screen, shared by its tabs.
 */
class DynamicPageVm : ViewModel() {

    /** The home tab's page in front. */
    val currentPage = MutableLiveData<Int>()

    fun setCurrentPage(position: Int) {
        currentPage.value = position
    }

    /**
     * Written only through setVideoTabSelected; observers read it through visibleLiveData as a
     * read-only LiveData.
     */
    private val visible = MutableLiveData<Boolean>()

    /**
     * Returned as MutableLiveData, so callers both post and observe the row to play.
     */
    private val playPosition = MutableLiveData<Int>()

    private val currentTab = MutableLiveData<Int>()

    /** The video tab is the one in front. */
    fun visibleLiveData(): LiveData<Boolean> = visible

    fun setVideoTabSelected(selected: Boolean) {
        visible.value = selected
    }

    /** The video feed's row to play. */
    fun playPositionLiveData(): MutableLiveData<Int> = playPosition

    /** The moments tab's page in front. */
    fun currentTab(): MutableLiveData<Int> = currentTab

    fun selectTab(position: Int) {
        currentTab.value = position
    }
}
