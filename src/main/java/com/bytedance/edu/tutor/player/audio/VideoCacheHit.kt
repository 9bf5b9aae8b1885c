/*
 * A PlayerEvent subtype carrying one Long cacheSize value and nothing else.
 */
package com.bytedance.edu.tutor.player.audio

class VideoCacheHit(val cacheSize: Long) : PlayerEvent()
