/*
 * Formats milliseconds as minutes:seconds; negative values clamp to 00:00, and 61500 ms gives
 * 01:01 because leftover milliseconds are truncated.
 */
package com.bytedance.edu.tutor.study.util

object TimeFormatter {

    // Formats milliseconds as mm:ss, clamped to 99:59
    fun formatDuration(millis: Long): String {
        val clamped = millis.coerceIn(0L, 5999000L)
        val seconds = clamped % 60000L / 1000L
        val minutes = clamped / 60000L
        return String.format("%02d:%02d", minutes, seconds)
    }
}
