package com.bytedance.gkfs.storage

/**
 * tidyUp info
 * @property deleteChunkCount delete chunk count
 * @property deleteChunkSize delete chunk total size
 * @property refsReduceChunkCount reduce references chunk count
 * @property indexingCost chunk indexing time cost
 * @property ioCost tidyUp I/O cost
 * @property timeCost total time cost
 * @property generalStorageInfo storage space info
 */
data class GkFSChunkTidyInfo(
    val deleteChunkCount: Int,
    val deleteChunkSize: Long,
    val refsReduceChunkCount: Int,
    val indexingCost: Long,
    val ioCost: Long,
    val timeCost: Long,
    val generalStorageInfo: GeneralStorageInfo
)
