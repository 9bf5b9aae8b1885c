package com.bytedance.edu.tutor.mediaTool.video.util

/**
 * Playback state shared by the video layers of one player page: where the latest drag began, the
 * brightness level that gestures adjust, whether rendering started and whether play starts by
 * itself.
 */
object PlaybackConfig {
    private var dragStartMs = 0L

    /** Position (ms) at which the latest progress drag began. */
    @get:JvmName("bufferDurationMs")
    val bufferDuration: Long
        get() = dragStartMs

    /** Negative until a gesture first sets it. */
    private var brightness = -1f

    var renderStarted = false

    private var autoPlay = true

    fun getBufferDuration(): Long = dragStartMs

    fun setBufferDuration(position: Long) {
        dragStartMs = position
    }

    fun getBrightnessLevel(): Float = brightness

    fun setBrightnessLevel(level: Float) {
        brightness = level
    }

    fun isAutoPlayEnabled(): Boolean = autoPlay

    fun setAutoPlayEnabled(enabled: Boolean) {
        autoPlay = enabled
    }
}
