/*
 * Tracks whether selection is active and forwards transitions to a single optional StateListener.
 * Calling setListener replaces the previous listener.
 */
package com.edu.tutor.guix.selectable.chat

class SelectionStateController {
    companion object

    var isActive = false
        get() {
            return field
        }

    private var listener: StateListener? = null

    fun activate() {
        // onStart fires only on the inactive-to-active transition. onUpdate fires on every
        // activate call, including the first.
        if (!isActive) {
            isActive = true
            listener?.onStart()
        }
        listener?.onUpdate()
    }

    fun deactivate() {
        // Repeated calls do nothing, so onStop fires once per deactivation.
        if (isActive) {
            isActive = false
            listener?.onStop()
        }
    }

    interface StateListener {
        fun onStart()
        fun onUpdate()
        fun onStop()
    }

    fun setListener(listener: StateListener) {
        this.listener = listener
    }
}
