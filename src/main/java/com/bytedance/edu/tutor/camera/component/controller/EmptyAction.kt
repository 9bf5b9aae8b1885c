/*
 * Shared no-argument callback that does nothing when invoked.
 */
package com.bytedance.edu.tutor.camera.component.controller

object EmptyAction : Function0<Unit> {

    fun noOp() {
    }

    override fun invoke() {
        noOp()
    }
}
