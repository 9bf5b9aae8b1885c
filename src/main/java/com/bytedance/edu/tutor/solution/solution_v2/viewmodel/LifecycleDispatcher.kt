/*
 * Relays an observed owner's create, resume, pause, stop and destroy callbacks into
 * lifecycleEvents. Each callback hands its event to dispatchLifecycleEvent, which emits it from a
 * coroutine in viewModelScope.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import kotlinx.coroutines.flow.MutableSharedFlow

class LifecycleDispatcher : ViewModel(), LifecycleObserver {

    /**
     * With no replay or buffer, an event emitted while nothing collects is lost, and emit waits
     * until every current collector has taken it.
     */
    val lifecycleEvents = MutableSharedFlow<Lifecycle.Event>()

    /**
     * Launching lets the plain, non-suspending callbacks call the suspending emit.
     */
    private fun dispatchLifecycleEvent(event: Lifecycle.Event) {
        viewModelScope.safeLaunch {
            lifecycleEvents.emit(event)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
