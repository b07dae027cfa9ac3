package com.example.basebean.bean

/**
 * The user's own configuration: whether the daily draw shows, and the golden autumn card.
 */
class ConfigBean(val isShowDailyDraw: Boolean, val golden_autumn_card: GoldenAutumnBean?)
