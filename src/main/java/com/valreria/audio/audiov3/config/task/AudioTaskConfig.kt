/*
 * An abstract base whose four properties subclasses can override; its empty companion can host
 * extension functions.
 */
package com.valreria.audio.audiov3.config.task

abstract class AudioTaskConfig(
    open val sampleRate: Int,
    open val channelCount: Int,
    open val format: String,
    open val extraJsonConfig: String
) {
    companion object
}
