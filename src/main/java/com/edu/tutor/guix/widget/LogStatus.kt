package com.edu.tutor.guix.widget

/**
 * The outcome level a LogEntity carries; Normal is the default.
 */
enum class LogStatus {
    Normal,
    Success,
    Error
}
