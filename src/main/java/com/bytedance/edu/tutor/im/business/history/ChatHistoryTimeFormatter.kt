/*
 * Formats a message timestamp relative to now. A message from today shows only the time, and one
 * from yesterday gets the prefix 昨天. A message from the current Monday-first week shows its
 * weekday, and an earlier one from this year shows month and day. Any other message shows year,
 * month and day. Each form ends in HH:mm.
 */
package com.bytedance.edu.tutor.im.business.history

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ChatHistoryTimeFormatter {

    fun formatTime(isRead: Boolean, timeMillis: Long): String {
        val times = timeMillis
        val timeDate = Date(times)
        val nowTimeDate = Date()
        val yearMonthFormat = Calendar.getInstance()
        yearMonthFormat.firstDayOfWeek = Calendar.MONDAY
        yearMonthFormat.time = nowTimeDate
        val timeYearMonthFormat = Calendar.getInstance()
        timeYearMonthFormat.firstDayOfWeek = Calendar.MONDAY
        timeYearMonthFormat.time = timeDate
        val hourMinuteFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        var hourMinuteFormatStr = hourMinuteFormat.format(timeDate)
        // Crossing a year boundary always takes the full-date form, so a message from the last day
        // of one year read on the first day of the next is not shown as yesterday.
        if (yearMonthFormat[Calendar.YEAR] == timeYearMonthFormat[Calendar.YEAR]) {//同一年
            if (yearMonthFormat[Calendar.DAY_OF_YEAR] == timeYearMonthFormat[Calendar.DAY_OF_YEAR]) {//同一天
                //显示时分
            } else if (yearMonthFormat[Calendar.DAY_OF_YEAR] - timeYearMonthFormat[Calendar.DAY_OF_YEAR] == 1) {//昨天
                hourMinuteFormatStr = "昨天 $hourMinuteFormatStr"
            } else if (yearMonthFormat.weekYear == timeYearMonthFormat.weekYear && yearMonthFormat[Calendar.WEEK_OF_YEAR] == timeYearMonthFormat[Calendar.WEEK_OF_YEAR]) {//同一周,显示星期几
                hourMinuteFormatStr =
                    "星期" + weekdayToChinese(timeYearMonthFormat[Calendar.DAY_OF_WEEK]) + " $hourMinuteFormatStr"
            } else {
                // Calendar months are zero-based, so March (2) prints as 3月.
                hourMinuteFormatStr =
                    "${timeYearMonthFormat[Calendar.MONTH] + 1}月${timeYearMonthFormat[Calendar.DAY_OF_MONTH]}日 $hourMinuteFormatStr"
            }
        } else {
            hourMinuteFormatStr =
                "${timeYearMonthFormat[Calendar.YEAR]}年${timeYearMonthFormat[Calendar.MONTH] + 1}月${timeYearMonthFormat[Calendar.DAY_OF_MONTH]}日 $hourMinuteFormatStr"
        }
        return hourMinuteFormatStr
    }

    /**
     * Maps Calendar day constants to Chinese numerals, with Sunday mapped to 日; any other value
     * gives an empty string.
     */
    private fun weekdayToChinese(c: Int): String {
        return when (c) {
            Calendar.MONDAY -> "一"
            Calendar.TUESDAY -> "二"
            Calendar.WEDNESDAY -> "三"
            Calendar.THURSDAY -> "四"
            Calendar.FRIDAY -> "五"
            Calendar.SATURDAY -> "六"
            Calendar.SUNDAY -> "日"
            else -> ""
        }
    }
}
