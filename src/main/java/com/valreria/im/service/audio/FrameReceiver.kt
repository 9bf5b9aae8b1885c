/*
 * Receives frames of one DataType, identified by name.
 */
package com.valreria.im.service.audio

interface FrameReceiver {
    fun getName(): String
    fun onReceive(frame: Frame)
    val dataType: DataType
}
