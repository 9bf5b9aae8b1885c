/*
 * Turns accelerometer and gyroscope events into a 0–100 steadiness score for registered listeners.
 * Sensor callbacks update a low-pass gravity estimate, skip events that arrive within
 * throttleIntervalMs of the last dispatch, and hand copies of the readings to a single-thread
 * executor. There dispatchStability weighs linear acceleration and rotation into a raw score,
 * smoothScore averages it with recent scores, and the result is posted to listeners on the main
 * thread. start must come first for any scoring to happen. stop unregisters, shuts the executor
 * down and clears the score history, and a later start creates a new executor.
 */
package com.bytedance.edu.tutor.camera.ability

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import kotlin.math.sqrt

/**
 * Camera Stability Detector
 *
 * Scores how steady the device is from accelerometer and gyroscope readings.
 */
class CameraStabilityDetector(private val context: Context) : SensorEventListener {

    interface StabilityListener {
        fun onScoreChanged(score: Int)
    }

    private val sensorManager: SensorManager? =
        context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private var registered = false

    private val accelerometer: Sensor? =
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val gyroscope: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

    /**
     * Replaced by start after stop has shut it down, because a shut-down executor rejects new
     * tasks.
     */
    private var executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Per-axis gravity estimate, starting at zero and updated only by accelerometer events.
     */
    private val gravity = FloatArray(3)
    private val linearAcceleration = FloatArray(3)

    private var lastUpdateTime: Long = 0
    /**
     * Minimum gap in ms between two scoring dispatches; accelerometer events inside the gap still
     * update gravity but are not scored.
     */
    var throttleIntervalMs: Long = 50

    private val listeners = mutableListOf<StabilityListener>()

    fun addListener(listener: StabilityListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: StabilityListener) {
        listeners.remove(listener)
    }

    fun start() {
        // Without an accelerometer nothing is registered, so no score is ever produced; the
        // gyroscope is optional.
        if (registered || accelerometer == null) return
        if (executor.isShutdown) executor = Executors.newSingleThreadExecutor()
        sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
        gyroscope?.let {
            sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
        }
        registered = true
        lastUpdateTime = System.currentTimeMillis()
    }

    fun stop() {
        if (!registered) return
        // Cleared before unregistering so late events are ignored and smoothScore returns 100.
        registered = false
        sensorManager?.unregisterListener(this)
        executor.shutdown()
        synchronized(recentScores) { recentScores.clear() }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (!registered) return
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            lowPassFilter(event.values, gravity)
            // Gyroscope events reuse the linear acceleration left by the last accelerometer event.
            linearAcceleration[0] = event.values[0] - gravity[0]
            linearAcceleration[1] = event.values[1] - gravity[1]
            linearAcceleration[2] = event.values[2] - gravity[2]
        }

        val currentTime = System.currentTimeMillis()
        if (currentTime - lastUpdateTime < throttleIntervalMs) return
        lastUpdateTime = currentTime

        val values = event.values.clone()
        val accel = linearAcceleration.clone()
        executor.execute {
            dispatchStability(event, values, accel)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    private fun lowPassFilter(input: FloatArray, target: FloatArray) {
        // Each call keeps 80% of the old value and adds 20% of the new one, so from zero a first
        // reading of 9.8 gives 1.96.
        val alpha = 0.8f
        for (i in input.indices) {
            target[i] = alpha * target[i] + (1 - alpha) * input[i]
        }
    }

    private fun dispatchStability(
        event: SensorEvent,
        values: FloatArray,
        accel: FloatArray
    ) {
        val accelForce = magnitude(accel)
        val gyroForce = if (event.sensor.type == Sensor.TYPE_GYROSCOPE) {
            magnitude(values)
        } else 0f

        // For example, accelForce 0.5 gives 75 and gyroForce 3 gives 80, so the raw score is 45 +
        // 32 = 77; accelerometer events have gyroForce 0 and so a gyroScore of 100.
        val accelScore = ((2f - accelForce) / 2f * 100f).coerceIn(0f, 100f)
        val gyroScore = ((15f - gyroForce) / 15f * 100f).coerceIn(0f, 100f)

        val rawScore = (accelScore * 0.6f + gyroScore * 0.4f).toInt()
        val finalScore = smoothScore(rawScore)

        mainHandler.post {
            listeners.forEach { it.onScoreChanged(finalScore) }
        }
    }

    private fun magnitude(values: FloatArray): Float {
        var sum = 0f
        for (v in values) sum += v * v
        return sqrt(sum)
    }

    private val recentScores = mutableListOf<Float>()
    private val smoothingWindow = 5

    /**
     * Averages up to the last five raw scores and truncates the result, so 80 then 90 gives 85.
     */
    private fun smoothScore(score: Int): Int {
        if (!registered) return 100
        synchronized(recentScores) {
            recentScores.add(score.toFloat())
            if (recentScores.size > smoothingWindow) {
                recentScores.removeAt(0)
            }
            return (recentScores.sum() / recentScores.size).toInt()
        }
    }
}
