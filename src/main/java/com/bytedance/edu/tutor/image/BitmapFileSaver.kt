/*
 * Writes a Bitmap to the given path and picks the encoder from the lowercased path text. It
 * returns the file's absolute path, or null if anything fails.
 */
package com.bytedance.edu.tutor.image

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

object BitmapFileSaver {
  /**
   * Save the bitmap to fixed file
   */
  @JvmStatic
  fun saveBitmap(target: Bitmap, fileName: String, quality: Int): String? {
    val format: Bitmap.CompressFormat
    val formatName = fileName.lowercase(Locale.getDefault())
    // The checks match anywhere in the path and run in this order, so a name that holds both png
    // and jpg gets PNG.
    format = when {
      formatName.contains("png") -> Bitmap.CompressFormat.PNG
      formatName.contains("jpg") || formatName.contains("jpeg") -> Bitmap.CompressFormat.JPEG
      formatName.contains("webp") -> Bitmap.CompressFormat.WEBP
      else -> Bitmap.CompressFormat.JPEG
    }

    var outputStream: FileOutputStream? = null
    var filePath: String? = null
    try {
      val file = File(fileName)
      outputStream = FileOutputStream(file)
      val compress = target.compress(format, quality, outputStream)
      // If compress returns false, filePath stays null even though the file was already created.
      if (compress) {
        outputStream.flush()
        filePath = file.absolutePath
      }
    } catch (e: Exception) {
    } finally {
      outputStream?.run {
        try {
          close()
        } catch (e: IOException) {
        }
      }
    }
    return filePath
  }
}
