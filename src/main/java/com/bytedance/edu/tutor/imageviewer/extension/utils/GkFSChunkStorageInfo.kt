package com.bytedance.edu.tutor.imageviewer.extension.utils

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException

/**
 * Puts a downloaded image into the system album (the Pictures folder through MediaStore), so the
 * gallery sees it. Throws when the album refuses it.
 */
object GkFSChunkStorageInfo {
    fun saveToGallery(file: File, context: Context, fileName: String, mimeType: String?) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType ?: "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("album refused $fileName")
        context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
            ?: throw IOException("album cannot be written: $uri")
    }
}
