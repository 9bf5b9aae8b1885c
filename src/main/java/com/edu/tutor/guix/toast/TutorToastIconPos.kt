/*
 * Icon positions for TutorToast.setIcon, each carrying an integer value.
 */
package com.edu.tutor.guix.toast

enum class TutorToastIconPos(val value: Int) {
    LEFT(1),
    TOP(2),
    RIGHT(3)
}
