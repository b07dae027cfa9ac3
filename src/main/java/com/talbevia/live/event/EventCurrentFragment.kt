package com.talbevia.live.event

/**
 * Asks the home tab to show its page [index].
 */
class EventCurrentFragment(val index: Int)
