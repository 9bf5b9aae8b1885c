/*
 * Passes lifecycle events to a callback while holding its owner only weakly, and removes itself
 * once ON_DESTROY has been delivered.
 */
package com.bytedance.edu.tutor.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

class LifecycleObserver(owner: LifecycleOwner, val onStateChange: (LifecycleOwner, Lifecycle.Event) -> Unit) : LifecycleEventObserver {
    private val ownerRef: WeakReference<LifecycleOwner> = WeakReference(owner)
    private val owner: LifecycleOwner?
        get() = ownerRef.get()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The callback runs before removal, so it also sees ON_DESTROY.
        onStateChange(source, event)
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
        }
    }

    fun attach() {
        // If the owner has already been collected, nothing is registered and no events arrive.
        owner?.lifecycle?.addObserver(this)
    }
}
