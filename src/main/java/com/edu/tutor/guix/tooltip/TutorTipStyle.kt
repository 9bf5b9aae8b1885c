/*
 * Three tooltip styles: plain, with a confirm button, or with a close button.
 */
package com.edu.tutor.guix.tooltip

/**
 * TutorTip Style
 */
enum class TutorTipStyle {
    DEFAULT,
    CONFIRM_BUTTON,
    CLOSE_BUTTON
}
