/*
 * Declares a cache fed by a BytesProvider: subclasses prepare storage in initCache, then fill
 * caller buffers through getBytesAtRange, which may block or throw.
 */
package com.bytedance.forest.model

import java.io.IOException

abstract class AbstractBytesCache(open val bytesProvider: BytesProvider) : ResourceCache() {
    internal abstract fun initCache(contentLength: Int? = null): Boolean

    @Throws(IOException::class, InterruptedException::class)
    internal abstract fun getBytesAtRange(
        startPosition: Int,
        destination: ByteArray,
        startIndex: Int,
        endIndex: Int,
        state: ForestResponse
    ): Int
}
