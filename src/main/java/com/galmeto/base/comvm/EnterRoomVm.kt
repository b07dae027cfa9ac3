package com.galmeto.base.comvm

import androidx.lifecycle.ViewModel

/**
 * Room entry shared by a page's lists.
 */
class EnterRoomVm : ViewModel()
