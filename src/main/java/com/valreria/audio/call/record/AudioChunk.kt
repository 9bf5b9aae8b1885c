/*
 * Holds one chunk of recorded audio bytes, tagged with its sequence number.
 */
package com.valreria.audio.call.record

class AudioChunk(val sequence: Int, val data: ByteArray)
