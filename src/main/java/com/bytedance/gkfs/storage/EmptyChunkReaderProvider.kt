/*
 * Acts as a reader factory, opening a new FileInputStream through createStream on each invocation.
 */
package com.bytedance.gkfs.storage

import java.io.File
import java.io.FileInputStream

/**
 * empty chunk reader provider
 */
internal object EmptyChunkReaderProvider : () -> FileInputStream {
    override fun invoke() = createStream()

    private fun createStream() = FileInputStream(File(""))
}
