/*
 * Reports ambient light as one of two levels. start registers for the default light sensor at
 * normal delay; each reading is compared with 10 lux, and the listener fires only when the result
 * differs from the stored lightStatus. lightStatus starts null, so the first reading always
 * notifies. Readings that arrive while no listener is set still update lightStatus, so a listener
 * set later hears nothing until the level changes.
 */
package com.ixlaren.photo.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.ixlaren.photo.search.PhotoSearchFacade

/**
 * 环境光传感器助手类
 * 用于检测和处理环境亮度变化，将其分为强光和弱光两种状态
 * 该类实现了SensorEventListener接口，能够监听光线传感器的数据变化
 */
class LightSensorHelper: SensorEventListener {
    // 亮度阈值，用于判断强光和弱光的界限
    private val lightThreshold = 10f

    // 系统传感器管理器实例
    private var sensorManager: SensorManager?
    // 上一次的环境光状态
    private var lightStatus: LightStatus? = null
    // 环境光状态变化的回调监听器
    private var listener: ((LightStatus)->Unit)?  = null

    /**
     * The safe cast leaves sensorManager null if the service is missing, and start and stop then
     * do nothing.
     */
    init {
        // 从应用上下文中获取传感器系统服务
        sensorManager = PhotoSearchFacade.getContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager?
    }

    /**
     * 启动光线传感器监听
     * 注册环境光传感器并设置监听器
     */
    fun start() {
        // 获取光线传感器实例
        val lightSensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
        // 注册传感器监听器
        sensorManager?.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * 停止光线传感器监听
     * 注销环境光传感器监听器，释放资源
     */
    fun stop() {
        sensorManager?.unregisterListener(this)
    }

    /**
     * 设置环境光状态变化的监听器
     * @param listener 当环境光状态发生变化时的回调函数
     */
    fun setListener(listener: (LightStatus)->Unit) {
        this.listener = listener
    }

    /**
     * 处理传感器数据变化事件
     * 当光线传感器检测到环境亮度变化时，会调用此方法
     * @param event 传感器事件数据
     */
    override fun onSensorChanged(event: SensorEvent?) {
        // A null event is ignored. For a light sensor, values[0] is the illuminance in lux.
        event?.let {
            val lux = it.values[0]  // 获取当前环境亮度值
            updateStatus(lux)  // 更新环境光状态
        }
    }

    /**
     * 传感器精度变化回调
     * @param sensor 发生变化的传感器
     * @param accuracy 新的精度值
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * 更新环境光状态
     * 根据当前亮度值与阈值比较，确定是强光还是弱光环境
     * 如果状态发生变化，则更新状态并通知监听器
     * @param lux 当前环境亮度值
     */
    private fun updateStatus(lux: Float) {
        // 根据亮度值判断环境光状态
        val newStatus = if (lux <= lightThreshold) LightStatus.WEAK else LightStatus.STRONG
        // 仅在状态发生变化时更新并通知监听器
        if (newStatus != lightStatus) {
            // 10 lux counts as WEAK and 10.5 as STRONG. For readings 5, 8, 12 the listener is
            // called twice: WEAK, then STRONG.
            lightStatus = newStatus
            listener?.invoke(lightStatus ?: LightStatus.STRONG)
        }
    }
}
