/*
 * Turns an app show or hide state into a named event with no params and sends it to every
 * container that the shared registry holds under this dispatcher's bid.
 */
package com.bytedance.ies.bullet.core

import com.bytedance.ies.bullet.core.kit.bridge.IEvent

class AppStateDispatcher(private val bid: String) {
    fun dispatchAppState(state: AppState) {
        val event = when (state) {
            AppState.ON_APP_SHOW -> AppBecomeActiveEvent()
            AppState.ON_APP_HIDE -> AppResignActiveEvent()
        }
        // A bid that was never registered returns null, so nothing is sent; a group emptied by
        // unregistering also sends nothing.
        BulletContainerRegistry.getInstance().getContainersByBid(bid)?.let {
            it.values.forEach { container -> container.onEvent(event) }
        }
    }

    class AppBecomeActiveEvent : IEvent {
        override fun getName(): String {
            return "appBecomeActive"
        }

        override fun getParams(): Any? {
            return null
        }
    }

    class AppResignActiveEvent : IEvent {
        override fun getName(): String {
            return "appResignActive"
        }

        override fun getParams(): Any? {
            return null
        }
    }
}
