/*
 * Turns a message timestamp into a display label relative to the device clock. Today shows HH:mm
 * and yesterday adds the 昨天 prefix. A day in the current Monday-start week shows the weekday name
 * before the time, and anything else shows month and day, with the year added when it differs. A
 * null timestamp gives an empty string.
 */
package com.bytedance.edu.tutor.im.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object MessageTimeFormatter {

    /**
     * Both times are cut to midnight by formatting to yyyy-MM-dd and parsing back, so only
     * calendar dates count; e.g. a message at 23:50 the previous day gives 86400000 and returns
     * -1. Any other gap, including future days, returns -99.
     */
    private fun getDayOffset(createdTime: Long): Int {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val nowDate = simpleDateFormat.format(Date(System.currentTimeMillis()))
        val tongData = simpleDateFormat.format(Date(createdTime))
        val offset =
            (simpleDateFormat.parse(nowDate)?.time
                ?: 0L) - (simpleDateFormat.parse(tongData)?.time
                ?: 0L)

        return when (offset) {
            0L -> {
                0
            }
            86400000L -> {
                -1
            }
            else -> {
                -99
            }
        }
    }

    fun formatMessageTime(createdTime: Long?): String {
        if (createdTime == null) {
            return ""
        }

        val offset = getDayOffset(createdTime)

        return when (offset) {
            0 -> {
                formatTimeWithPrefix(createdTime, prefix = null)
            }
            -1 -> {
                formatTimeWithPrefix(createdTime, prefix = "昨天 ")
            }
            else -> {
                formatWeekTime(createdTime)
            }
        }
    }

    private fun formatTimeWithPrefix(createdTime: Long, prefix: String?): String {
        return if (prefix == null) {
            formatTime("HH:mm", createdTime)
        } else {
            prefix + formatTime("HH:mm", createdTime)
        }
    }

    /**
     * Reached for any day that is neither today nor yesterday. The same-year test runs first, so a
     * day in the current week but the previous calendar year gets the full dated form.
     */
    private fun formatWeekTime(createdTime: Long): String {
        val calendar = Calendar.getInstance()
        val date = Calendar.getInstance()
        date.timeInMillis = createdTime
        date.firstDayOfWeek = Calendar.MONDAY
        // 是否同年的同一周
        val isSameYear = calendar.get(Calendar.YEAR) == date.get(Calendar.YEAR)

        calendar.firstDayOfWeek = Calendar.MONDAY
        // Both calendars use Monday as first day, and week-based year plus week number must both
        // match.
        val isSameWeek = calendar.weekYear == date.weekYear && calendar.get(Calendar.WEEK_OF_YEAR) == date.get(Calendar.WEEK_OF_YEAR)

        val dayOfWeek: String = getWeekdayName(date)
        return if (isSameYear) {
            if (isSameWeek) {
                return dayOfWeek + formatTime("HH:mm", createdTime)
            }
            formatTime("M月dd日 HH:mm", createdTime)
        } else {
            formatTime("yyyy年M月dd日 HH:mm", createdTime)
        }
    }

    /**
     * A new SimpleDateFormat in the default locale is created per call, so no formatter instance
     * is shared between calls.
     */
    fun formatTime(pattern: String, expireTime: Long): String {
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(Date(expireTime))
    }

    private fun getWeekdayName(date: Calendar): String {
        val weekdayNames = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array directly, e.g. Monday 2 gives 星期一.
        val index = date.get(Calendar.DAY_OF_WEEK) - 1
        return weekdayNames[if (index < 0) 0 else index] + " "
    }

}
