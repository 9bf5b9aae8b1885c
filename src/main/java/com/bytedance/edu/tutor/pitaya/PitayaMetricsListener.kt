package com.bytedance.edu.tutor.pitaya

/**
 * Receives a picture check: its brightness and sharpness.
 */
interface PitayaMetricsListener : PitayaListener {
    fun onMetrics(success: Boolean, brightness: Float?, sharpness: Float?)
}
