/*
 * Holds Gson-read switches for audio call tuning: logging, echo cancellation and noise suppression
 * options, recording thread and buffer settings, and play delay. Every parameter has a default, so
 * keys missing from the JSON keep those defaults.
 */
package com.valreria.audio.call

import com.google.gson.annotations.SerializedName

data class AecOptConfig(
    @SerializedName("is_log_enable")
    val isLogEnable: Boolean = false,
    @SerializedName("is_new_aec_plan_enable")
    val isNewAecPlanEnable: Boolean = false, // 是否使用新方案初始化降噪
    @SerializedName("is_noise_suppressor_opt_enable")
    val isNoiseSuppressorOptEnable: Boolean = false,
    @SerializedName("is_acoustic_echo_canceler_enable")
    val isAcousticEchoCancelerEnable: Boolean = false,
    @SerializedName("is_recorde_thread_opt_enable")
    val isRecordeThreadOptEnable: Boolean = false, // 是否打开录音流程线程优化策略
    @SerializedName("recorde_buffer_size_scale")
    val recordeBufferSizeScale: Int = 8,
    @SerializedName("audio_play_delay_opt")
    val audioPlayDelayOpt: Boolean = false
)
