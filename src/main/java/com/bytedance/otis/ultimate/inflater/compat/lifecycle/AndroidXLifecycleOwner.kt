/*
 * Adapts an activity that is an AndroidX LifecycleOwner into a LifecycleHost. The first
 * addObserver2 call registers this object with the activity's lifecycle. On ON_DESTROY, every
 * collected HostObserver is told the host is gone, and then the list is emptied. The nested
 * Factory returns null for activities that are not lifecycle owners.
 */
package com.bytedance.otis.ultimate.inflater.compat.lifecycle

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class AndroidXLifecycleOwner(override val activity: Activity) : LifecycleObserver,
    LifecycleHost {

    private val observers = mutableListOf<HostObserver>()

    /**
     * The cast throws ClassCastException for an activity that is not a LifecycleOwner; Factory
     * only builds instances for activities that pass that check.
     */
    private val owner: LifecycleOwner
        get() = activity as LifecycleOwner

    override val name: String
        get() = "androidx-lifecycle"

    override fun addObserver2(observer: HostObserver) {
        // Registers with the lifecycle only when the list is empty, so this object is added once
        // per batch of observers; after onDestroy clears the list, the next call registers again.
        if (observers.isEmpty()) {
            owner.lifecycle.addObserver(this)
        }
        observers.add(observer)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        observers.forEach { it.onHostDestroy(this) }
        // Clearing after notifying drops the references to observers, so no observer is notified
        // twice.
        observers.clear()
    }

    internal class Factory : LifecycleHost.Factory {
        override fun create(activity: Activity): LifecycleHost? {
            return if (activity is LifecycleOwner) {
                AndroidXLifecycleOwner(activity)
            } else {
                null
            }
        }
    }
}
