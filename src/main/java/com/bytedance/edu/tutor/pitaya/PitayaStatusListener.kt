package com.bytedance.edu.tutor.pitaya

/**
 * Receives a frame check: the colour bias and whether the frame is one colour, and which.
 */
interface PitayaStatusListener : PitayaListener {
    fun onEngineStatus(success: Boolean, colorBias: Float?, isMonoChrome: Boolean?, monoColor: String?)
}
