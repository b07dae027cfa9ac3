package com.galmeto.base.bean.config

/**
 * The app's configuration from the server: the splash ad switch and its settings.
 */
class ConfigModel(val isShowAdv: Boolean, val splash_ad: ShowAdConf?)
