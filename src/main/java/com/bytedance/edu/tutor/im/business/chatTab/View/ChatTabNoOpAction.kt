/*
 * A function object that does nothing when invoked, for places that need a no-argument action.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

internal object ChatTabNoOpAction : () -> Unit {

    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }
}
