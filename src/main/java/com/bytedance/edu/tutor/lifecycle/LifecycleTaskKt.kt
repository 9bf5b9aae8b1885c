/*
 * Binds a LifecycleTask to a Lifecycle so that onLifecycleCreate runs at most once. It fires on
 * ON_CREATE, or on the first later event seen while the state is at least CREATED. The observer is
 * never removed.
 */
package com.bytedance.edu.tutor.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

fun LifecycleTask.bind(lifecycle: Lifecycle) {
    lifecycle.addObserver(object : LifecycleEventObserver {

        private var triggered = false

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> runOnce()
                else -> {
                    // addObserver replays missed events, so binding to an already started
                    // lifecycle still fires through the ON_CREATE replay.
                    if (source.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        runOnce()
                    }
                }
            }
        }

        private fun runOnce() {
            // The triggered flag stops later events from calling onLifecycleCreate again.
            if (triggered) return
            triggered = true
            this@bind.onLifecycleCreate()
        }

    })
}
