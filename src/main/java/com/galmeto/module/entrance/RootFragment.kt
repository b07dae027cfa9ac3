/*
 * Holds only the guildUser flag, which the two show methods set and outside code can only read.
 */
package com.galmeto.module.entrance

import androidx.fragment.app.Fragment

/**
 * The entrance page, as a normal user or as a member of a guild sees it.
 */
class RootFragment : Fragment() {

    var guildUser = false
        private set

    fun showNormalUser() {
        guildUser = false
    }

    fun showGuildUser() {
        guildUser = true
    }
}
