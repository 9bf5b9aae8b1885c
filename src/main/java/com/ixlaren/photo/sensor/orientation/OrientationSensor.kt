/*
 * Common contract for orientation sources: availability checks, start/stop, and callbacks for
 * angle pairs and BalanceData.
 */
package com.ixlaren.photo.sensor.orientation

/**
 * 方向传感器接口
 * 定义了获取设备方向信息的标准方法
 */
interface OrientationSensor {
    fun isAvailable(): Boolean
    fun isEnabled(): Boolean
    fun start()
    fun stop()
    fun setAngleListener(listener: (Pair<Int, Int>) -> Unit)
    fun setDirectionListener(listener: (BalanceData) -> Unit)
}
