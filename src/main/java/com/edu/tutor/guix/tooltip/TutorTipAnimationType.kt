package com.edu.tutor.guix.tooltip

/**
 * TutorTip Animation Type
 */
enum class TutorTipAnimationType {
    NORMAL,
    GUIDE
}
