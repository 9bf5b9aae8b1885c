/*
 * Aggregates detected stutters: their count, their total duration and the longest one.
 */
package com.bytedance.edu.tutor.typing.mpc

data class StutterStats(
        val count: Int,
        val totalDuration: Long,
        val maxDuration: Long
)
