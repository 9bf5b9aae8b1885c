/*
 * Supplies the noise-suppression mode and capture volume that RTCManager.createEngine applies to a
 * new engine.
 */
package com.bytedance.edu.tutor.rtc

import com.ss.bytertc.engine.type.AnsMode

object RtcAudioConfig {

    private var ansMode: AnsMode = AnsMode.ANS_MODE_HIGH
    private var captureVolume: Int = 80

    fun getAnsMode() = ansMode
    fun getCaptureVolume() = captureVolume
}
