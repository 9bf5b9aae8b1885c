/*
 * Headless AndroidX fragment that turns its own lifecycle callbacks into Lifecycle.Event values
 * and passes each to every observer registered under a key. It mirrors ReportFragment for hosts
 * that are FragmentActivity instances.
 */
package com.bytedance.edu.tutor.player.lifecycle

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

class SupportLifecycleReportFragment : Fragment() {

    /**
     * Keyed map: registering twice with the same key keeps only the latest callback.
     */
    private val observers = hashMapOf<Any, (Lifecycle.Event) -> Unit>()

    /**
     * ON_CREATE is reported from onActivityCreated, after the host activity's creation.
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
        // Cleared once ON_DESTROY has been delivered, so no callbacks outlive the fragment.
        observers.clear()
    }

    fun addObserver(key: Any, observer: (Lifecycle.Event) -> Unit) {
        observers[key] = observer
    }

    fun removeObserver(key: Any) {
        observers.remove(key)
    }
}
