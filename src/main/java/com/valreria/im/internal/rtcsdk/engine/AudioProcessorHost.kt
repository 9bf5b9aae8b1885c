/*
 * Declares a host that exposes an AudioCacheController and takes an RtcEventListener as its frame
 * processor.
 */
package com.valreria.im.internal.rtcsdk.engine

interface AudioProcessorHost {

    val cacheController: AudioCacheController

    fun setFrameProcessor(listener: RtcEventListener)

    companion object
}
