/*
 * Records the start and end times of one span and derives its cost.
 */
package com.bytedance.edu.tutor.splashscreen

data class SplashScreenTime(
    var start: Long = 0L, var end: Long = 0L, var cancel: Boolean = false
) {

    /**
     * Returns -1 if cancelled or either time is not positive; an end before the start gives 0.
     */
    fun cost(): Long {
        return if (cancel) {
            -1L
        } else if (start > 0 && end > 0) {
            (end - start).coerceAtLeast(0)
        } else {
            -1L
        }
    }
}
