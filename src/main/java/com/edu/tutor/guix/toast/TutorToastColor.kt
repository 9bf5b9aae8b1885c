/*
 * Colour styles accepted by TutorToast.setColorStyle.
 */
package com.edu.tutor.guix.toast

enum class TutorToastColor {
    PRIMARY,
    BLACK
}
