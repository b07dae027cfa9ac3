/*
 * Holds one process-wide list of login listeners; register adds or drops one, and each notify call
 * runs every listener in registration order.
 */
package com.galmeto.base.helper

import com.example.basebean.bean.LoginModel

/**
 * Tells its listeners when the user logs in or out.
 */
object UserStatusMonitor {

    interface UserStatusListener {
        fun onLogin(loginModel: LoginModel)
        fun onLoginOut()
        fun onSwitch(loginData: LoginModel)
    }

    private val listeners = ArrayList<UserStatusListener>()

    /** Adds [listener] when [add] is true, else removes it. */
    @JvmStatic
    fun register(listener: UserStatusListener, add: Boolean) {
        if (add) listeners.add(listener) else listeners.remove(listener)
    }

    /**
     * Iterates a copy, so a listener may unregister itself, or add another, during its callback
     * without breaking the loop.
     */
    fun notifyLogin(model: LoginModel) = ArrayList(listeners).forEach { it.onLogin(model) }

    fun notifyLoginOut() = ArrayList(listeners).forEach { it.onLoginOut() }
}
