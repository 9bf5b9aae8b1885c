/*
 * Holds a block's offset and size, both defaulting to zero.
 */
package com.bytedance.gkfs.storage

data class ChunkBlockIndexingInfo(val offset: Long = 0, val size: Int = 0)
