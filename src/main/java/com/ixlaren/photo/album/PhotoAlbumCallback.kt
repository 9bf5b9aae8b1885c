package com.ixlaren.photo.album

import android.graphics.Bitmap

/**
 * 相册回调接口，用于与宿主通信。
 */
interface PhotoAlbumCallback {
    /**
     * Also called for submit-item-source and LIGHTNING_WRITER VLM images that did not pass.
     */
    fun onSinglePhotoSelected(path: String, bitmap: Bitmap)

    /**
     * 多选完成回调
     * @param bitmaps 选中的图片 Bitmap
     * @param paths 对应的文件路径列表
     * @param processingTimeMs 处理耗时
     */
    fun onMultiplePhotosSelected(bitmaps: List<Bitmap>, paths: List<String>, processingTimeMs: Long)

    fun onAlbumDismissed()
}
