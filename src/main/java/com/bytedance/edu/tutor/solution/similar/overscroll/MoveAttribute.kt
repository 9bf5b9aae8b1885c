/*
 * One move step: the x delta, the current translationX, and whether x increased.
 */
package com.bytedance.edu.tutor.solution.similar.overscroll

internal data class MoveAttribute(
    val offsetDx: Float = 0f,
    val absOffset: Float = 0f,
    val isForward: Boolean = false
)
