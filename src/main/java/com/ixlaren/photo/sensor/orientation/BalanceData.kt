package com.ixlaren.photo.sensor.orientation

/**
 * 封装平衡状态和方向信息的数据类
 *
 * @property isBalance 是否处于水平放置状态
 * @property direction 当前设备方向枚举值
 */
data class BalanceData(
    val isBalance: Boolean,  // 是否平衡（水平放置）
    val direction: Direction // 当前方向
)
