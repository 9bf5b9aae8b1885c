/*
 * Formats epoch milliseconds as HH:mm:ss.SSS in the default time zone for log lines.
 */
package com.valreria.audio.call.aec

import java.text.SimpleDateFormat
import java.util.Date

object TimeFormatter {
    private val dateFormat = SimpleDateFormat("HH:mm:ss.SSS")

    fun format(ms: Long): String {
        return dateFormat.format(Date(ms))
    }
}
