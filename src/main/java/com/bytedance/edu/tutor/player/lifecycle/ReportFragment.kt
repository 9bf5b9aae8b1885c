/*
 * Headless platform fragment that forwards its own lifecycle callbacks as Lifecycle.Event values
 * to every registered observer. Each callback first runs the super call, then invokes the
 * observers; observers are held in a map keyed by the caller's key.
 */
package com.bytedance.edu.tutor.player.lifecycle

import android.app.Fragment
import android.os.Bundle

import androidx.lifecycle.Lifecycle

/**
 * Headless fragment, no ui work
 * fires its lifecycle events to the registered observers
 */
class ReportFragment : Fragment() {

    /**
     * One observer per key: adding with an existing key replaces the earlier callback.
     */
    private val observers = hashMapOf<Any, (Lifecycle.Event) -> Unit>()

    /**
     * ON_CREATE is sent from onActivityCreated, so observers see it once the host activity has
     * been created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observers.forEach { (_, observer) ->
            observer.invoke(Lifecycle.Event.ON_CREATE)
        }
    }

    override fun onStart() {
        super.onStart()
        observers.forEach { (_, observer) ->
            observer.invoke(Lifecycle.Event.ON_START)
        }
    }

    override fun onResume() {
        super.onResume()
        observers.forEach { (_, observer) ->
            observer.invoke(Lifecycle.Event.ON_RESUME)
        }
    }

    override fun onPause() {
        super.onPause()
        observers.forEach { (_, observer) ->
            observer.invoke(Lifecycle.Event.ON_PAUSE)
        }
    }

    override fun onStop() {
        super.onStop()
        observers.forEach { (_, observer) ->
            observer.invoke(Lifecycle.Event.ON_STOP)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        observers.forEach { (_, observer) ->
            observer.invoke(Lifecycle.Event.ON_DESTROY)
        }
        // After ON_DESTROY all observers are dropped, so the fragment keeps no references to the
        // callbacks.
        observers.clear()
    }

    fun addObserver(key: Any, observer: (Lifecycle.Event) -> Unit) {
        observers[key] = observer
    }

    fun removeObserver(key: Any) {
        observers.remove(key)
    }
}
