/*
 * Counts calendar days from date1 to date2 in the default time zone, ignoring time of day. The
 * result is negative when date2 falls earlier.
 */
package com.bytedance.edu.tutor.tools

import java.util.Calendar
import java.util.Date

object DateUtils2 {
  fun daysBetween(date1: Date, date2: Date): Int {
    val startCalendar = Calendar.getInstance().apply { time = date1 }
    val endCalendar = Calendar.getInstance().apply { time = date2 }

    val startDay = startCalendar.get(Calendar.DAY_OF_YEAR)
    val endDay = endCalendar.get(Calendar.DAY_OF_YEAR)
    var startYear = startCalendar.get(Calendar.YEAR)
    val endYear = endCalendar.get(Calendar.YEAR)

    var days = if (startYear != endYear) {
      // 计算整年的天数加上剩余天数
      var totalDays = 0
      while (startYear < endYear) {
        totalDays += if (isLeapYear(startYear)) 366 else 365
        startYear++
      }
      while (startYear > endYear) {
        startYear--
        totalDays -= if (isLeapYear(startYear)) 366 else 365
      }
      // Example: from 31 Dec 2023 (day 365) to 1 Jan 2024 (day 1), adding 2023's 365 days gives
      // 365 + (1 − 365) = 1.
      totalDays + (endDay - startDay)
    } else {
      endDay - startDay
    }
    return days
  }

  private fun isLeapYear(year: Int): Boolean {
    return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0
  }
}
