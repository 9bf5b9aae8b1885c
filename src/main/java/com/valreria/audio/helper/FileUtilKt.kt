/*
 * Reads a file lazily as a Flow of byte chunks. A size of zero or less gives null.
 */
package com.valreria.audio.helper

import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun File.readByteArrayAsFlow(bufferSize: Int): Flow<ByteArray>? {
    if (bufferSize <= 0) return null
    return flow {
        val bis = FileInputStream(this@readByteArrayAsFlow).buffered(bufferSize)
        val buffer = ByteArray(bufferSize)

        bis.use {
            var length = 0
            // Full chunks reuse one buffer that the next read overwrites. A short read is copied,
            // so 10 bytes with size 4 give 4, 4, then 2.
            while (bis.read(buffer).also { len -> length = len } != -1) {
                // receive data as [ByteArray]
                emit(if (length != buffer.size) buffer.copyOf(length) else buffer)
            }
        }
    }
}
