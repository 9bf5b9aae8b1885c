/*
 * A no-op action: calling doNothing has no effect whatsoever.
 */
package com.bytedance.edu.tutor.camera.component.controller

internal class DoNothingAction {
    fun doNothing() {
    }
}
