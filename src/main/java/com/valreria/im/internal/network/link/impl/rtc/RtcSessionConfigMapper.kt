/*
 * Builds an RTCSessionInitConfig from a SessionConfig: its RTC user id, the ppe_info entry, the
 * download sample rate and channel, and the engine render and source types. The render type enum
 * is stored as its Int value().
 */
package com.valreria.im.internal.network.link.impl.rtc

import com.valreria.im.internal.network.link.service.sami.SessionConfig
import com.valreria.im.internal.network.link.service.sami.getAudioDownloadChannel
import com.valreria.im.internal.network.link.service.sami.getAudioDownloadSampleRate
import com.valreria.im.internal.network.link.service.sami.getRtcEngineRenderType
import com.valreria.im.internal.network.link.service.sami.getRtcEngineSourceType
import com.valreria.im.internal.network.link.service.sami.getRtcUserId

fun SessionConfig.toInitConfig(): RTCSessionInitConfig {
    return RTCSessionInitConfig(
        rtcUserId = getRtcUserId(),
        ppe = getOrDefault("ppe_info", ""),
        sampleRate = getAudioDownloadSampleRate(),
        channel = getAudioDownloadChannel(),
        renderType = getRtcEngineRenderType().value(),
        sourceType = getRtcEngineSourceType(),
    )
}
