/*
 * Renders the instant captured at construction as an English date, a signed GMT offset and the
 * zone's long name; the Clock companion returns epoch milliseconds as a Double.
 */
package com.bytedance.rts.foundation

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class DateStamp {

    /**
     * Read once at construction, so repeated toString calls show the same instant.
     */
    private var calendar: Calendar = Calendar.getInstance()

    override fun toString(): String {

        val dateFormatter = SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss", Locale.ENGLISH)

        val time = calendar.time
        val formattedDate = dateFormatter.format(time)
        val displayName = calendar.timeZone.getDisplayName(false, TimeZone.LONG, Locale.ENGLISH)
        val timeZone = calendar.timeZone
        val offsetMillis = timeZone.getOffset(calendar.timeInMillis)
        val offsetHours = offsetMillis / (60 * 60 * 1000)
        // Example: -12600000 ms gives hours -3 and minutes 30, shown as GMT-0330.
        val offsetMin = Math.abs(offsetMillis % (60 * 60 * 1000) / (60 * 1000))

        val gmt = String.format("GMT%+03d%02d", offsetHours, offsetMin)
        return "$formattedDate $gmt ($displayName)"
    }

    companion object Clock {

        fun currentMillis(): Double {
            return System.currentTimeMillis().toDouble()
        }
    }
}
