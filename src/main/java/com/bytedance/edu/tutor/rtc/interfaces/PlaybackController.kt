/*
 * Playback contract for a session: start, resume, pause, speed change and generic control. Each
 * takes a PauseLocation or ControlReason where given and reports a Boolean result through an
 * optional callback.
 */
package com.bytedance.edu.tutor.rtc.interfaces

import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import hippo.message.ai_tutor_rtc_protocol.kotlin.PauseLocation

/**
 * 播放控制接口
 * 负责播放控制相关功能
 */
interface PlaybackController {
    // 开始播放
    fun start(
        currentSessionId: String,
        businessState: RTCBusinessState?,
        callback: ((Boolean) -> Unit)?,
    )

    /**
     * Takes the same inputs as start, but the callback also receives a String alongside the
     * result.
     */
    fun startWithCallback(
        currentSessionId: String,
        businessState: RTCBusinessState?,
        callback: ((Boolean, String) -> Unit)?,
    )

    fun resume(
        currentSessionId: String,
        targetPauseLocation: PauseLocation,
        callback: ((Boolean) -> Unit)?,
        fallback: ((Boolean) -> Unit)?
    )

    // 暂停播放
    fun pause(targetPauseLocation: PauseLocation, pauseReason: ControlReason, callback: ((Boolean) -> Unit)?)


    /**
     * By default, modifyDelay is 1000 and no callback is given.
     */
    fun modifyTTSSpeed(
        speed: Double,
        targetControlLocation: PauseLocation,
        modifyDelay: Long = 1000L,
        callback: ((success: Boolean) -> Unit)? = null,
    )

    fun control(
        controlReason: ControlReason,
        callback: ((success: Boolean) -> Unit)?,
    )
}
