package com.bytedance.edu.tutor.rtc.interfaces

import hippo.message.ai_tutor_rtc_protocol.kotlin.SubtitleMsg
import kotlinx.coroutines.flow.z

/**
 * RTC流数据接口
 * 负责各种流数据的发布
 */
interface RTCStreamProvider {
    /**
     * Every element type except those of subtitleStreams and networkQuality is nullable.
     */
    val subtitles: z<SubtitleMsg?>
    val audioData: z<ByteArray?>
    val subtitleText: z<String?>
    val subtitleStreams: z<SubtitleStream>
    val networkQuality: z<RTCNetworkQuality>
}
