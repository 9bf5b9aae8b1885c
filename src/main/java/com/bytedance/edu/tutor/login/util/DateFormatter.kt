/*
 * Turns a Unix timestamp in seconds into a Chinese relative-time label. The branches are checked
 * in order, so the first match wins: the same calendar day gives just-now, minutes-ago or
 * hours-ago, the previous day gives "昨天", the last seven calendar days give "N天前", the same year
 * gives month and day, and anything older gives the full date. All day and year comparisons use
 * the default time zone and locale, through Calendar.getInstance and SimpleDateFormat.
 */
package com.bytedance.edu.tutor.login.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateFormatter {
    /**
     * The timestamp must be in seconds, since it is multiplied by 1000 to build a Date.
     */
    fun formatRelativeTime(timestamp: Long): String {
        // The current time is truncated to whole seconds, so that diffSeconds below is in the same
        // unit as timestamp.
        val currentTime = System.currentTimeMillis() / 1000
        val currentDate = Date(currentTime * 1000)
        val targetDate = Date(timestamp * 1000)

        return when {
            // 当天
            isSameDay(targetDate, currentDate, 0) -> {
                // For example, a diff of 150 gives 150/60 = 2, so "2分钟前", and 7200 gives "2小时前". A
                // later time on the same day gives a negative diff, which is below 60 and returns
                // "刚刚".
                val diffSeconds = currentTime - timestamp
                when {
                    diffSeconds < 60 -> "刚刚"
                    diffSeconds < 3600 -> "${diffSeconds / 60}分钟前"
                    diffSeconds < 86400 -> "${diffSeconds / 3600}小时前"
                    else -> "刚刚" // 默认值，不会到达这里
                }
            }
            // 昨天
            isSameDay(targetDate, currentDate, 1) -> "昨天"
            // 周内
            isWithinLastWeek(targetDate, currentDate) -> {
                // Days are counted from the start of today, not from now. If today starts at S and
                // timestamp = S − 2.5×86400, then ceil(2.5) = 3 and the label is "3天前". A time
                // exactly at the earliest bound, S − 6×86400, gives "6天前".
                val daysDiff = Math.ceil((startOfDaySeconds(currentDate) - timestamp) / 86400.0).toInt()
                "${daysDiff}天前"
            }
            // 年内
            isSameYear(targetDate, currentDate) -> formatMonthDay(timestamp * 1000)
            // 年外
            else -> formatFullDate(timestamp * 1000)
        }
    }

    private fun isSameYear(date1: Date, date2: Date): Boolean {
        val sdf = SimpleDateFormat("yyyy")
        return sdf.format(date1) == sdf.format(date2)
    }

    /**
     * Compares yyyyMMdd strings after shifting date2 back daysAgo days. Calendar.add handles month
     * and year boundaries, so on 1 March a daysAgo of 1 matches the last day of February.
     */
    private fun isSameDay(date1: Date, date2: Date, daysAgo: Int): Boolean {
        val sdf = SimpleDateFormat("yyyyMMdd")
        val calendar = Calendar.getInstance()

        calendar.time = date2
        calendar.add(Calendar.DATE, -daysAgo)

        return sdf.format(date1) == sdf.format(calendar.time)
    }

    /**
     * The lower bound is midnight six days before today. Today and yesterday are already taken by
     * earlier branches, so this branch covers dates two to six days back.
     */
    private fun isWithinLastWeek(date1: Date, date2: Date): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = date2

        // 设置到当天开始
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // 减6天
        calendar.add(Calendar.DATE, -6)

        return date1.time >= calendar.time.time
    }

    private fun startOfDaySeconds(date: Date): Long {
        val calendar = Calendar.getInstance()
        calendar.time = date

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar.time.time / 1000
    }

    private fun formatFullDate(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        return sdf.format(Date(timestamp))
    }

    private fun formatMonthDay(timestamp: Long): String {
        // The month is not zero-padded but the day is, so 5 March gives "3月05日".
        val sdf = SimpleDateFormat("M月dd日")
        return sdf.format(Date(timestamp))
    }
}
