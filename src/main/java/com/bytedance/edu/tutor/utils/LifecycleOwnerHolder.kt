/*
 * Holds a lifecycle owner only while it is alive, dropping the reference when the owner's
 * lifecycle reports ON_DESTROY.
 */
package com.bytedance.edu.tutor.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleOwnerHolder<T : LifecycleOwner>(owner: T) : LifecycleEventObserver {
    /**
     * Null if the owner was already destroyed at construction, or after ON_DESTROY, so readers
     * must check it on each use.
     */
    @JvmField
    var owner: T? = null

    init {
        // An already destroyed owner is neither observed nor stored.
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            owner.lifecycle.addObserver(this)
            this.owner = owner
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.owner = null
        }
    }
}
