/*
 * Holds one recognition session's mutable text, volume, file path, waveform and error, and is
 * passed to every AsrListener callback.
 */
package com.bytedance.edu.tutor.audio.misc

data class AsrSession (
    override val taskId: String?,
    override val ext: Map<String, String>?=null,
    var txt: String= "",
    var volume: Float = 0F,
    var path: String = "",
    var audioWave: List<Double> = emptyList(),
    var errorCode: Int = 0,
    var errorMsg: String = ""
): AudioSession(taskId, ext)
