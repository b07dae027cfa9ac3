/*
 * Wraps a callback so that a value given to invoke reaches it only while the owner's lifecycle has
 * not reached DESTROYED.
 */
package com.galmeto.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * A callback that is dropped once its owner is destroyed.
 */
class LifeCircleCall<T>(private val owner: LifecycleOwner, private val call: (T) -> Unit) {

    fun invoke(value: T) {
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            call(value)
        }
    }
}
