/*
 * Supplies input streams for a file path. It returns null instead of throwing when the file is
 * absent at the time of the call.
 */
package com.oplus.gallery.container.source

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class FileStreamSource(val filePath: String) : StreamSource {

    private var file: File = File(filePath)

    /**
     * Cached on first access, so later changes to the file's length are not seen. A missing file
     * reads as 0.
     */
    private val lazySize:Long by lazy {
        val file = File(filePath)
        if (!file.exists()) 0L else file.length()
    }

    override fun openStream(): InputStream? {
        // Existence is checked again on every call.
        if (!this.file.exists()) return null
        return FileInputStream(filePath)
    }
}
