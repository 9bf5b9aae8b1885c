/*
 * Publishes subtitle messages, audio bytes, subtitle text, subtitle streams and network quality as
 * shared flows. Only the last two never carry null.
 */
package com.bytedance.edu.tutor.rtc.interfaces

import hippo.message.ai_tutor_rtc_protocol.kotlin.SubtitleMsg
import kotlinx.coroutines.flow.SharedFlow

/**
 * RTC流数据接口
 * 负责各种流数据的发布
 */
interface RTCStreamProvider {
    val subtitles: SharedFlow<SubtitleMsg?>
    val audioData: SharedFlow<ByteArray?>
    val subtitleText: SharedFlow<String?>
    val subtitleStreams: SharedFlow<SubtitleStream>
    val networkQuality: SharedFlow<RTCNetworkQuality>
}
