/*
 * Turns a call length in milliseconds into prefixed text made of hours, minutes and seconds. Units
 * that are zero are left out, and calls longer than twelve hours get a fixed over-limit text
 * instead.
 */
package com.bytedance.edu.tutor.im.business.call.b

/**
 * 通话时长格式化工具类
 * 负责格式化通话时长为用户可读的文本格式
 */
object CallDurationFormatter {
    /**
     * 格式化通话时长
     * @param durationMillis 通话时长（毫秒）
     * @return 格式化后的通话时长文本
     */
    fun formatDuration(durationMillis: Long): String {
        val totalSeconds = durationMillis / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        // Exactly 43,200,000 ms (12:00:00) still prints as 12 hours, but 43,201,000 ms (12h 0m 1s)
        // gives the over-limit text.
        if (hours > MAX_CALL_HOURS ||
            (hours == MAX_CALL_HOURS && (minutes > 0 || seconds > 0))
        ) {
            return "${CALL_DURATION_PREFIX}超过12小时"
        }

        val parts = mutableListOf<String>()
        if (hours > 0) parts.add("${hours}小时")
        if (minutes > 0) parts.add("${minutes}分")
        if (seconds > 0) parts.add("${seconds}秒")

        // Any value under 1000 ms, including 0, leaves every part at zero and returns an empty
        // string with no prefix.
        return if (parts.isEmpty()) "" else "$CALL_DURATION_PREFIX${parts.joinToString("")}"
    }

    private const val MAX_CALL_HOURS = 12L
    private const val CALL_DURATION_PREFIX = "通话时长："
}
