package com.quararen.moment.dynamic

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
}
