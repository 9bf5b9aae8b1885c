/*
 * Registers an observer that calls the callback's onCreate at most once. It fires on ON_CREATE, or
 * on any later event once the state is at least CREATED. The captured isCreated flag blocks
 * repeats. The observer is never removed.
 */
package com.bytedance.edu.tutor.lifecycle

import androidx.annotation.RestrictTo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import rm.LifecycleCallback

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun LifecycleCallback.observeOnCreate(lifecycle: Lifecycle) {
    val callback = this

    var isCreated = false
    lifecycle.addObserver(
        object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_CREATE -> invokeOnCreateOnce()
                    else -> {
                        // 未收到 ON_CREATE 时，按当前状态补发一次 onCreate。
                        if (source.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                            invokeOnCreateOnce()
                        }
                    }
                }
            }

            private fun invokeOnCreateOnce() {
                // Example: ON_CREATE sets the flag and calls onCreate; a following ON_START passes
                // the state check but returns here.
                if (isCreated) return
                isCreated = true
                callback.onCreate()
            }
        },
    )
}
