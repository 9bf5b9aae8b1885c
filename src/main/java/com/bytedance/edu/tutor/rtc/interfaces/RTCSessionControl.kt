/*
 * Session start and stop, plus scene and audio-play reports.
 */
package com.bytedance.edu.tutor.rtc.interfaces

/**
 * RTC会话控制接口
 */
interface RTCSessionControl {
    fun start()
    fun stop()
    fun reportScene(scene: String)
    fun reportAudioPlay()
}
