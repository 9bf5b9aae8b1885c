package com.ixlaren.photo.album

import android.graphics.Bitmap

/**
 * The album's host as PhotoActivity names it. The album calls [PhotoAlbumCallback]; a single pick
 * goes on as a taken photo, several picks as the multi result, and closing the album as a retake.
 */
interface AlbumListener : PhotoAlbumCallback {
    fun onPhotoTaken(photoPath: String, bitmap: Bitmap)

    fun onMultiResult(bitmaps: List<Bitmap>, photosPath: List<String>, time: Long)

    fun onRetake()

    override fun onSinglePhotoSelected(path: String, bitmap: Bitmap) = onPhotoTaken(path, bitmap)

    override fun onMultiplePhotosSelected(bitmaps: List<Bitmap>, paths: List<String>, processingTimeMs: Long) =
        onMultiResult(bitmaps, paths, processingTimeMs)

    override fun onAlbumDismissed() = onRetake()
}
