package com.bytedance.ies.bullet.service.base

import android.view.View

interface ViewEventHandler {
    /**
     * Sends a named event, with optional params, to the given View.
     */
    fun dispatchEvent(eventName: String, params: Any?, view: View)
}
