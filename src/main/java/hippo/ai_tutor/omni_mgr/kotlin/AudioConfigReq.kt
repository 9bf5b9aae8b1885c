/*
 * Describes the audio format, channel count, sample rate and sample precision for one RTC user and
 * direction, tagged with a sequence id.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields are non-null with no defaults, so each must be supplied when this request is
 * constructed in Kotlin.
 */
data class AudioConfigReq(
    /**
     * 序列号
     */
    @SerializedName("seq_id")
    var seqId: Long,

    @SerializedName("direction")
    var direction: AudioConfigDirection,

    /**
     * RTC_USER_ID
     */
    @SerializedName("rtc_user_id")
    var rtcUserId: String,

    /**
     * 音频数据编码格式
     */
    @SerializedName("audio_format")
    var audioFormat: AudioFormat,

    /**
     * 音频声道数
     */
    @SerializedName("audio_channels")
    var audioChannels: AudioChannels,

    /**
     * 音频采样率
     */
    @SerializedName("audio_sample_rate")
    var audioSampleRate: AudioSampleRate,

    /**
     * 音频采样精度（bits per sample）
     */
    @SerializedName("audio_bits_per_sample")
    var audioBitsPerSample: AudioBitsPerSample
) : Serializable
