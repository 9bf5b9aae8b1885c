package com.edu.tutor.guix.placeholder

//loading styles types
enum class TutorLoadingStyle {
    /**
     * Currently the only loading style.
     */
    Common // normal style
}
