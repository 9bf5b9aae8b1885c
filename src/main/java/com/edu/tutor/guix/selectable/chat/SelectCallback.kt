/*
 * Callback with a start notice and a boolean notice of active changes.
 */
package com.edu.tutor.guix.selectable.chat

interface SelectCallback {
    fun onStart()

    fun onActiveChanged(active: Boolean)
}
