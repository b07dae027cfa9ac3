package com.galmeto.base.bean.config

/**
 * The splash ad switch: isshow_adv 0 off, 1 load an ad; rate is the share of skips that show it.
 */
data class ShowAdConf(val isshow_adv: Int, val rate: Int, val showTime: Int)
