package com.bytedance.gkfs.storage

import com.bytedance.gkfs.io.BlockId
import com.bytedance.gkfs.io.ChunkIdentity

/**
 * Chunk indexing info
 * @property id @Transient chunk identity
 * @property blockId blockId
 * @property reference reference ids
 * @property blockInfo @Transient all block info
 * @property timeCost @Transient time cost
 * @property referenceCountLazy reference.size
 */
data class ChunkIndexingInfo(
    @Transient val id: ChunkIdentity,
    val blockId: BlockId,
    val reference: Array<String>,
    @Transient val blockInfo: ChunkBlockIndexingInfo = ChunkBlockIndexingInfo(),
    @Transient val timeCost: Long
) {
    /**
     * Computed once on first read; array length is fixed, so caching it stays accurate.
     */
    private val referenceCountLazy = lazy { reference.size }
    val referenceCount: Int
        get() = referenceCountLazy.value

    // Equality only considers id, blockId and blockInfo; reference and timeCost are ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChunkIndexingInfo

        if (id != other.id) return false
        if (blockId != other.blockId) return false
        if (blockInfo != other.blockInfo) return false

        return true
    }

    /**
     * Must hash exactly the fields equals compares; adding reference or timeCost to only one of
     * them breaks hash-based collections.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + blockId.hashCode()
        result = 31 * result + blockInfo.hashCode()
        return result
    }
}
