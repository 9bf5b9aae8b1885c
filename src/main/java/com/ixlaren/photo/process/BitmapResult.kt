/*
 * Holds a named bitmap, caches its raw and encoded sizes on first request, and saves it once
 * through SearchFileManager, reusing savePath afterwards.
 */
package com.ixlaren.photo.process

import android.graphics.Bitmap
import com.bytedance.edu.tutor.util.ThreadUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog

class BitmapResult(
    val name: String,
    val bitmap: Bitmap,
) {

    // 图像保存路径
    var savePath: String = ""

    override fun toString(): String {
        return "BitmapResult(name=${name}, save_path=${savePath}})"
    }

    /**
     * Filled by the first getCompressedSizeKb call, whatever quality that call passed; later calls
     * return it unchanged even with another quality.
     */
    private var cachedCompressedSizeKb: Float? = null
    fun getCompressedSizeKb(quality: Int): Float {
        return cachedCompressedSizeKb ?: run {
            val encodedData = BitmapUtils2.encodeBitmapToBase64Auto(bitmap, quality)
            // Encoded length divided by 1024, e.g. 20480 characters gives 20.0.
            val size = (encodedData.length / 1024f)
            cachedCompressedSizeKb = size
            size
        }
    }

    private var cachedBitmapSizeKb: Float? = null

    fun getBitmapSizeKb(): Float {
        return cachedBitmapSizeKb ?: run {
            // Pixel memory in bytes, e.g. 1000x1000 at 4 bytes per pixel is 4,000,000 bytes, about
            // 3906.25 KB.
            val byteCount = bitmap.byteCount
            val size = (byteCount / 1024f)
            cachedBitmapSizeKb = size
            size
        }
    }

    fun saveToLocal(
        quality: Int = 100, // 图片质量，对于PNG此参数无效
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, // 让调用者指定图片格式
        successCallback: (Boolean) -> Unit = {}
    ): String {
        ThreadUtils.checkNotMainThread()

        // An earlier save wins: its path returns at once, so a new quality or format has no
        // effect.
        if (savePath.isNotBlank()) {
            successCallback(true)
            return savePath
        }
        val start = System.currentTimeMillis()
        val imageName = "${name}"
        savePath = SearchFileManager.saveSearchImage(imageName, bitmap, quality, format)
        // A blank path reports failure and leaves savePath blank, so the next call tries to save
        // again.
        if (savePath.isBlank()) {
            successCallback(false)
        } else {
            successCallback(true)
        }
        ALog.d("SearchPayload", "saveBitmapToLocal cost:${System.currentTimeMillis() - start}")
        return savePath
    }
}

/** Saves the picture, when there is one, as [BitmapResult.saveToLocal] does; its path, or null. */
fun BitmapResult?.saveToLocal(): String? = this?.saveToLocal()
