package com.edu.tutor.guix.widget

/**
 * Names the available loading styles; no behavior is attached here.
 */
enum class TutorLoadingStyle {
    White,
    Gray,
    Blue,
    Infinity,
}
