/*
 * Classifies device motion from successive accelerometer samples and reports each step through
 * MoveListener callbacks. Every sample after the first is compared with the previous one: the
 * length of the change vector is tested against threshold, and handleMoveStatus advances a small
 * state machine held in moveStatus. The first sample only seeds lastX/lastY/lastZ and fires
 * onFirstValue. stillStartTime is set on entering a still state and cleared on movement or once
 * onStillTimeout fires, so the timeout fires once per still period.
 */
package com.ixlaren.photo.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ixlaren.photo.upload.LogUtil2
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * 加速度传感器助手类，用于检测设备的运动状态。
 * 通过监听加速度传感器的变化，分析设备是静止还是移动，并提供相关的状态变化回调。
 */
class AccelerometerHelper : SensorEventListener {
    // 传感器管理器
    private val sensorManager: SensorManager by lazy {
        // A hard cast, so if the service lookup returns null or another type, the first access
        // throws instead of yielding null.
        PhotoSearchFacade.getContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    // 配置参数
    private var threshold = 0.5f             // 加速度变化阈值
    /**
     * In milliseconds. The timeout is checked only when another still sample arrives, so it fires
     * late if events are sparse.
     */
    private var interval: Long = 500         // 静止超时时间（毫秒）
    private var listener: MoveListener? = null // 运动状态监听器

    // 上一次的传感器值
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f

    // 状态跟踪
    private var stillStartTime: Long? = null // 静止开始时间
    /**
     * Only ever cleared in this class, so only the first sample after construction takes the
     * seeding branch.
     */
    private var isFirstValue = true          // 是否第一次获取数据

    // 当前运动状态
    private var moveStatus: MoveStatus = MoveStatus.START

    /**
     * 传感器值变化回调
     * @param event 传感器事件信息
     */
    override fun onSensorChanged(event: SensorEvent) {
        // 只处理加速度传感器数据
        if (event.sensor.type != Sensor.TYPE_ACCELEROMETER) return

        val currentX = event.values[0]
        val currentY = event.values[1]
        val currentZ = event.values[2]

        // 检查是否是第一次获取传感器值
        if (isFirstValue) {
            logMessage("首次赋值：mLastX:$currentX  mLastY:$currentY  mLastZ:$currentZ")
            isFirstValue = false
            // Resetting to START makes the second sample choose between START_TO_MOVE and
            // START_TO_STATIC.
            moveStatus = MoveStatus.START
            listener?.onFirstValue()
        } else {
            // 计算xyz轴的变化绝对值
            val absX = abs(lastX - currentX)
            val absY = abs(lastY - currentY)
            val absZ = abs(lastZ - currentZ)

            // 计算三轴变化的平方和，得到总的变化量
            val deltaXYZ = sqrt(absX * absX + absY * absY + absZ * absZ)

            // 如果变化量小于阈值，则判定为静止，否则为运动状态
            val isMoving = deltaXYZ > threshold
            // With threshold 0.5, a change of 0.3 on X and 0.4 on Y gives sqrt(0.09 + 0.16) = 0.5,
            // which is not greater than 0.5, so it counts as still; a change exactly at the
            // threshold is still.
            handleMoveStatus(isMoving)
        }

        // 更新最后的传感器值
        updateLastValues(currentX, currentY, currentZ)
    }

    /**
     * 更新上一次的传感器值
     * @param x X轴的加速度值
     * @param y Y轴的加速度值
     * @param z Z轴的加速度值
     */
    private fun updateLastValues(x: Float, y: Float, z: Float) {
        lastX = x
        lastY = y
        lastZ = z
    }

    /**
     * 处理运动状态变化逻辑
     * @param isMoving 是否移动中
     */
    private fun handleMoveStatus(isMoving: Boolean) {
        // The three still states share one branch and the three moving states share another, so
        // only the current still-or-moving side matters for the next transition.
        when (moveStatus) {
            MoveStatus.START -> {
                moveStatus = if (isMoving) {
                    listener?.onStartToMove()
                    stillStartTime = null
                    MoveStatus.START_TO_MOVE
                } else {
                    listener?.onStartToStatic()
                    stillStartTime = System.currentTimeMillis()
                    MoveStatus.START_TO_STATIC
                }
            }

            MoveStatus.MOVE_TO_STATIC, MoveStatus.STATIC_TO_STATIC, MoveStatus.START_TO_STATIC -> {
                moveStatus = if (isMoving) {
                    listener?.onStaticToMove()
                    stillStartTime = null
                    MoveStatus.STATIC_TO_MOVE
                } else {
                    listener?.onStaticToStatic()
                    // Runs before the state becomes STATIC_TO_STATIC. Because a timeout clears
                    // stillStartTime, later still samples return early until movement and a new
                    // still period set it again.
                    checkStillTimeout()
                    MoveStatus.STATIC_TO_STATIC
                }
            }

            MoveStatus.START_TO_MOVE, MoveStatus.MOVE_TO_MOVE, MoveStatus.STATIC_TO_MOVE -> {
                moveStatus = if (isMoving) {
                    listener?.onMoveToMove()
                    stillStartTime = null
                    MoveStatus.MOVE_TO_MOVE
                } else {
                    listener?.onMoveToStatic()
                    stillStartTime = System.currentTimeMillis()
                    MoveStatus.MOVE_TO_STATIC
                }
            }
        }
    }

    /**
     * 检查静止是否超时
     */
    private fun checkStillTimeout() {
        if (stillStartTime == null) return
        // Strictly greater: with stillStartTime 1000 and interval 500, a sample at 1500 does not
        // fire, while one at 1501 does.
        if (System.currentTimeMillis() - (stillStartTime ?: 0L) > interval) {
            listener?.onStillTimeout()
            stillStartTime = null
        }
    }

    /**
     * 停止传感器监听，释放资源
     */
    fun stop() {
        sensorManager.unregisterListener(this)
    }

    /**
     * 清除监听器，防止内存泄漏
     */
    fun clearListener() {
        listener = null
    }

    /**
     * 传感器精度变化回调
     * @param sensor 传感器对象
     * @param accuracy 精度等级
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * 日志打印的辅助函数
     * @param message 日志信息
     */
    private fun logMessage(message: String) {
        LogUtil2.log("AccelerometerHelper", message)
    }
}
