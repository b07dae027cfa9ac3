package com.galmeto.base.vm

import androidx.lifecycle.ViewModel

/**
 * Room jumps shared by a page's lists.
 */
class GoRoomViewModel : ViewModel()
