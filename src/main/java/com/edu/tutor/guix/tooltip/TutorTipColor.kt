/*
 * Two tooltip color choices, black or white.
 */
package com.edu.tutor.guix.tooltip

/**
 * TutorTip Color
 */
enum class TutorTipColor {
    BLACK,
    WHITE,
}
