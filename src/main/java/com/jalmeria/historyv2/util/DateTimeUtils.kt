/*
 * Turns millisecond timestamps into display text using the device's default locale and time zone.
 * formatDate applies any SimpleDateFormat pattern. formatRelativeDay picks a Chinese label by
 * testing, in order, today, yesterday, this week, last week, this year and other years. It uses
 * isSameDay for the two day checks and toChineseWeekday for the weekday character.
 */
package com.jalmeria.historyv2.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 将毫秒级 Unix 时间戳格式化为 [pattern] 指定的字符串。
 *
 * @param timestamp Unix 时间戳，单位：毫秒
 * @param pattern   [SimpleDateFormat] 支持的格式模板，如 `"yyyy.MM.dd HH:mm:ss"`
 * @return 格式化后的字符串
 */
fun formatDate(timestamp: Long, pattern: String): String {

    // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
    // callers.
    val formatter = SimpleDateFormat(pattern, Locale.getDefault())
    formatter.timeZone = TimeZone.getDefault()
    return formatter.format(Date(timestamp))
}

/**
 * 将 Unix 时间戳（毫秒）转换为友好的相对时间描述。
 *
 * 规则：
 * 1. 今天 -> 今天
 * 2. 昨天 -> 昨天
 * 3. 本周 -> 本周X
 * 4. 上周 -> 上周X
 * 5. 今年其他时间 -> M月d日
 * 6. 其他年份的时间 -> yyyy年M月d日
 */
fun formatRelativeDay(timestamp: Long): String {
    val targetDate = Calendar.getInstance()
    targetDate.timeInMillis = timestamp

    val today = Calendar.getInstance()

    // 检查是否是今天
    if (isSameDay(targetDate, today)) {
        return "今天"
    }
    // 检查是否是昨天
    today.add(Calendar.DAY_OF_YEAR, -1)
    // today is shifted in place rather than copied, so the next step must undo the shift before
    // the year and week fields are read from it.
    if (isSameDay(targetDate, today)) {
        return "昨天"
    }
    today.add(Calendar.DAY_OF_YEAR, 1) // 恢复原状

    val currentYear = today.get(Calendar.YEAR)
    val targetYear = targetDate.get(Calendar.YEAR)

    // 使用美国 Locale 的一周起始日（周日）。
    val usCalendar = Calendar.getInstance(Locale.US)
    // A Calendar for Locale.US starts weeks on Sunday, so Sunday through Saturday counts as one
    // week whatever the device locale is.
    val firstDayOfWeek = usCalendar.firstDayOfWeek
    // 两者使用相同的一周起始日，才能比较周数。
    targetDate.firstDayOfWeek = firstDayOfWeek
    today.firstDayOfWeek = firstDayOfWeek

    val currentWeekOfYear = today.get(Calendar.WEEK_OF_YEAR)
    val targetWeekOfYear = targetDate.get(Calendar.WEEK_OF_YEAR)

    // Branches are tried in order after the today and yesterday returns. If today is Sunday,
    // Saturday yields 昨天 rather than 上周六. If today is Wednesday, Monday yields 本周一. This week
    // compares weekYear rather than YEAR, so a week spanning New Year is still matched as one
    // week.
    return when {
        // 3. 本周 -> 本周X
        // 周所属年份相同，并且周数相同
        targetDate.weekYear == today.weekYear && targetWeekOfYear == currentWeekOfYear -> {
            "本周" + toChineseWeekday(targetDate.get(Calendar.DAY_OF_WEEK))
        }

        // 4. 上周 -> 上周X
        // 年份相同，并且周数差一周
        targetYear == currentYear && targetWeekOfYear == currentWeekOfYear - 1 -> {
            "上周" + toChineseWeekday(targetDate.get(Calendar.DAY_OF_WEEK))
        }

        // 5. 今年其他时间 -> M月d日
        // 年份相同，但不是本周或上周
        targetYear == currentYear -> {
            "${targetDate.get(Calendar.MONTH) + 1}月${targetDate.get(Calendar.DAY_OF_MONTH)}日"
        }

        // 6. 其他年份的时间 -> yyyy年M月d日
        // 其他情况（年份不同）
        else -> {
            "${targetDate.get(Calendar.YEAR)}年${targetDate.get(Calendar.MONTH) + 1}月${targetDate.get(Calendar.DAY_OF_MONTH)}日"
        }
    }
}

/**
 * 辅助函数：判断两个 Calendar 实例是否表示同一天。
 */
private fun isSameDay(calendar1: Calendar, calendar2: Calendar): Boolean {
    // Compares date fields rather than millis, so any two times on the same local date match. Both
    // calendars passed in use the default time zone.
    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
            calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
}

/**
 * 辅助函数：将 Calendar 中的星期几常量转换为中文字符。
 */
private fun toChineseWeekday(dayOfWeek: Int): String {
    // Values outside SUNDAY to SATURDAY (1–7) map to an empty string, which leaves the label as
    // just 本周 or 上周.
    return when (dayOfWeek) {
        Calendar.SUNDAY -> "日"
        Calendar.MONDAY -> "一"
        Calendar.TUESDAY -> "二"
        Calendar.WEDNESDAY -> "三"
        Calendar.THURSDAY -> "四"
        Calendar.FRIDAY -> "五"
        Calendar.SATURDAY -> "六"
        else -> ""
    }
}
