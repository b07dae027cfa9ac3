package com.galmeto.base.bean.config

/**
 * The app's configuration from the server.
 */
class ConfigModel(val splash_ad: ShowAdConf?)
