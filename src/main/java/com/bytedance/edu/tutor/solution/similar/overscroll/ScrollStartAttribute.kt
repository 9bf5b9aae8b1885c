/*
 * Set when an edge drag begins: the leading pointer, the starting translationX and the direction.
 */
package com.bytedance.edu.tutor.solution.similar.overscroll

internal data class ScrollStartAttribute(
    var pointerId: Int = 0,
    var absOffset: Float = 0f,
    var isForward: Boolean = false,
)
