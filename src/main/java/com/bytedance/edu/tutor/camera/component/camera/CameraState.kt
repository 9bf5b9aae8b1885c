/*
 * Defines four singleton camera lifecycle states, each with an integer rank used for ordering and
 * printing.
 */
package com.bytedance.edu.tutor.camera.component.camera

sealed class CameraState(private val value: Int) {

    object OpeningState : CameraState(1)
    object PreviewingState : CameraState(2)
    object ClosedState : CameraState(0)
    object ReleasedState : CameraState(3)

    /**
     * Orders states by rank: Closed 0, Opening 1, Previewing 2, Released 3.
     */
    operator fun compareTo(other: CameraState): Int {
        return value.compareTo(other.value)
    }

    override fun toString(): String {
        return "CameraState($value)"
    }
}
