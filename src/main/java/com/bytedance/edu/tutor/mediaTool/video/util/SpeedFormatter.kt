/*
 * Turns a bytes-per-second count into a B/S, KB/S or MB/S string, using integer division.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

/**
 * 速度格式化工具，将字节/秒转换为易读单位字符串
 */
fun format(valueBytesPerSecond: Long): String {
    return when {
        valueBytesPerSecond <= 0L -> {
            "0B/S"
        }
        valueBytesPerSecond < 1024L -> {
            "${valueBytesPerSecond}B/S"
        }
        // Example: 1,536 gives 1536 / 1024 = 1, shown as "1KB/S".
        valueBytesPerSecond < 1024 * 1024L -> {
            "${valueBytesPerSecond / 1024}KB/S"
        }
        else -> {
            val mb = valueBytesPerSecond / 1024 / 1024
            "${mb}MB/S"
        }
    }
}
