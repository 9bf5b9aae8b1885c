/*
 * Converts bitmaps to and from JPEG data in Base64 text, and writes them to JPEG files.
 * decodeBase64 first tries a full-size decode and falls back to decodeSampled. decodeSampled reads
 * only the image bounds, picks a power-of-two sample size so that the estimated pixel buffer fits
 * the free heap, and then decodes again.
 */
package com.bytedance.edu.tutor.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.ss.android.agilelogger.ALog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    fun encodeToBase64(bitmap: Bitmap?, quality: Int = 100): String {
        // A null bitmap and a failed write both yield an empty string.
        bitmap ?: return ""
        return try {
            ByteArrayOutputStream().use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
                it.flush()
                val bytes = it.toByteArray()
                // NO_WRAP gives one line with no line breaks, the same flag decodeBase64 uses when
                // reading.
                Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    fun decodeBase64(base64Data: String): Bitmap? {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is caught
        // here.
        val bytes = try {
            Base64.decode(base64Data, Base64.NO_WRAP)
        } catch (e: Exception) {
            ALog.e("TutorBitmapUtils", "Base64.decode Exception:", e)
            return decodeSampled(ByteArray(0))
        }

        return try {
            // Both a null result and an Exception or OutOfMemoryError from the full-size decode retry with
            // downsampling.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: decodeSampled(bytes)
        } catch (e: Exception) {
            ALog.e("TutorBitmapUtils", "BitmapFactory.decodeByteArray Exception:", e)
            return decodeSampled(bytes)
        } catch (e: OutOfMemoryError) {
            ALog.e("TutorBitmapUtils", "BitmapFactory.decodeByteArray OutOfMemoryError:", e)
            return decodeSampled(bytes)
        }
    }

    private fun decodeSampled(bytes: ByteArray): Bitmap? {
        // freeMemory is the unused part of the heap allocated so far, not the heap's upper limit.
        val freeMemory: Long = Runtime.getRuntime().freeMemory()
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        // Estimated ARGB_8888 size; double the sample size until it fits into the free heap.
        val size = options.outWidth * options.outHeight * 4
        var sample = 1
        // Example: a 4000x3000 image gives 48,000,000 bytes; with 20,000,000 free, sample 1 is too
        // large and sample 2 needs 12,000,000, so the loop stops at 2.
        while (size / (sample * sample) > freeMemory) {
            sample *= 2
        }
        options.inSampleSize = sample
        // Clearing the bounds-only flag makes this second decode return pixels instead of null.
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }

    fun saveBitmap(bitmap: Bitmap, dir: String, name: String, quality: Int = 100): Boolean {
        return try {
            val file = File(dir)
            // mkdirs can return false when the directory was created in the meantime, so exists is
            // checked again before giving up.
            if (!file.exists() && (!file.mkdirs() && !file.exists())) return false
            // An existing file with this name is truncated and overwritten.
            val outputStream = FileOutputStream(File(file, name))
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
                it.flush()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
