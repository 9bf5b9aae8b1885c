/*
 * Copies the guide picture for a search mode from the app assets into the cache directory as a
 * PNG. It returns the file's path with the decoded bitmap, or null when the mode has no picture or
 * any step fails.
 */
package com.ixlaren.photo.example

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.upload.BitmapUtils
import com.ss.android.agilelogger.ALog
import java.io.File

class PhotoRealGuideViewModel : ViewModel() {

    fun preprocessGuidePic(
        context: Context,
        searchMode: SearchMode,
        isSingleMode: Boolean
    ): Pair<String, Bitmap>? {
        // AI_QA picks the single or the page picture by isSingleMode; modes without a guide get
        // null and go straight to the null return.
        val name: String? = when (searchMode) {
            SearchMode.AI_QA -> if (isSingleMode) {
                "photo_guide_pic_single_search_2x.png"
            } else {
                "photo_guide_pic_page_search_2x.png"
            }
            SearchMode.ESSAY_CORRECTION -> "photo_guide_pic_essay_2x.png"
            SearchMode.HOMEWORK_CORRECTION -> "photo_guide_pic_correction_2x.png"
            else -> null
        }
        name?.let {
            try {
                val inputStream = context.assets.open("real_guide/$it")
                val bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
                val dir = BitmapUtils.getCachePath(context, true)
                val picFile = File(dir, name)
                // Clears an older copy before the asset is re-encoded at full quality.
                if (picFile.exists()) {
                    picFile.delete()
                }
                // decodeStream gives null for data it cannot decode, which also ends in the null
                // return.
                bitmap?.let { bmp ->
                    try {
                        picFile.outputStream().use {
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
                        }
                        val picPath = picFile.absolutePath
                        ALog.d("PhotoRealGuideFragment", "picPreProcess success, picPath = $picPath")
                        // Returns from preprocessGuidePic itself, since let is inline.
                        return Pair(picPath, bmp)
                    } catch (e: Exception) {
                        ALog.e("PhotoRealGuideFragment", "picPreProcess error", e)
                    }
                }
            } catch (e: Exception) {
                ALog.e("PhotoRealGuideFragment", "picPreProcess error", e)
            }
        }
        ALog.e("PhotoRealGuideFragment", "picPreProcess error null")
        return null
    }
}
