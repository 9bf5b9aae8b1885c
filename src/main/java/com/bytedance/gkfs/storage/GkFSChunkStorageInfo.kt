package com.bytedance.gkfs.storage

import com.bytedance.gkfs.io.ChunkIdentity
import java.io.File
import java.io.InputStream

/**
 * Chunk storage info
 * @property id chunk identity
 * @property chunkFile chunk file
 * @property chunkReaderProvider chunk reader provider
 * @property indexing chunk indexing
 * @property lockCost chunk access wait lock time cost
 * @property ioCost chunk IO time cost
 * @property timeCost total time cost
 * @property dilutedSizeLazy size divided by the reference count
 */
data class GkFSChunkStorageInfo(
    val id: ChunkIdentity,
    val chunkFile: File,
    val chunkReaderProvider: () -> InputStream = ChunkStorageDefaults.emptyChunkReaderProvider,
    val indexing: ChunkIndexingInfo,
    val lockCost: Long = 0L,
    val ioCost: Long = 0L,
    val timeCost: Long = 0L,
    val size: Int
) {
    private val dilutedSizeLazy = lazy {
        // A reference count of zero falls back to 1, so dilutedSize never divides by zero and
        // equals size.
        val divisor = indexing.referenceCount.takeIf { it > 0 } ?: 1
        // Integer division truncates: size 10 with 3 references gives 3.
        size / divisor
    }
    val dilutedSize: Int
        get() = dilutedSizeLazy.value

    /**
     * chunkFile is left out of the text; reading dilutedSize here computes the lazy value.
     */
    override fun toString(): String =
        "GkFSChunkStorageInfo(identity=$id, chunkReaderProvider=$chunkReaderProvider, indexing=$indexing, " +
            "lockCost=$lockCost, ioCost=$ioCost, timeCost=$timeCost, size=$size, dilutedSize=$dilutedSize)"
}
