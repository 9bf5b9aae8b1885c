package com.valreria.audio.call.session

import android.os.SystemClock
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * Monotonic time since boot, unaffected by wall-clock changes.
 */
fun nowMillis() = SystemClock.elapsedRealtime()

fun String?.nullIfEmpty(): String? = if (isNullOrEmpty()) {
    null
} else {
    this
}

// Rewinds the buffer and reads all of it, which moves the buffer's position
fun ByteBuffer.toByteArray(): ByteArray {
    // Copies bytes from 0 up to limit, ignoring the prior position. Position ends at limit.
    rewind()
    val array = ByteArray(remaining())
    get(array)
    return array
}
