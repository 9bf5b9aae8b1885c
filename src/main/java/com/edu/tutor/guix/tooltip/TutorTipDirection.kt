/*
 * Four tooltip directions, each mapped to a fixed integer from 0 to 3.
 */
package com.edu.tutor.guix.tooltip

/**
 * TutorTip Direction
 */
enum class TutorTipDirection(val directionValue: Int) {
    TUTOR_TIP_TOP(0),
    TUTOR_TIP_BOTTOM(1),
    TUTOR_TIP_LEFT(2),
    TUTOR_TIP_RIGHT(3),
}
