/*
 * Display lengths; getDurationMillis maps Short, Default and Long to 1500, 3000 and 5000 ms.
 */
package com.edu.tutor.guix.toast

enum class TutorToastDuration {
    Default,
    Short,
    Long
}
