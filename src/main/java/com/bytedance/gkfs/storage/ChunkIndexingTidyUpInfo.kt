package com.bytedance.gkfs.storage

/**
 * Chunk indexing info used for tidy-up
 * @property indexingInfo chunk indexing info
 * @property isTidyUp whether tidied up
 * @property needDelete whether the chunk needs deleting
 */
data class ChunkIndexingTidyUpInfo(
    val indexingInfo: ChunkIndexingInfo,
    val isTidyUp: Boolean,
    val needDelete: Boolean
)
