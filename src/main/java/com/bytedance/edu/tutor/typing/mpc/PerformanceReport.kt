package com.bytedance.edu.tutor.typing.mpc

/**
 * 打字效果性能评估报告
 */
data class PerformanceReport(
        val overallScore: Double,
        val flowScore: Double,
        val fluencyScore: Double,
        val stutterStats: StutterStats
)
