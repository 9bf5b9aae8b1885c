/*
 * Declares a cache contract: attach an audio-frame observer, clear the cache, and add capture or
 * playback configs.
 */
package com.valreria.im.internal.rtcsdk.engine

interface AudioCacheController {
    fun attachObserver(frame: FlowRtcAudioFrame): Int
    fun clearCache()
    fun addFrame(config: AudioCaptureConfig)
    fun addExtra(config: AudioPlayConfig)
}
