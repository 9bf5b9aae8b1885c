/*
 * Maps one frame to another.
 */
package com.valreria.im.service.audio

interface FrameProcessor {
    fun process(original: Frame): Frame
}
