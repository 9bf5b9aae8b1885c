/*
 * Copies an image file into the device gallery off the main thread and reports the result back on
 * the main thread.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

import android.content.Context
import com.ss.android.agilelogger.ALog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveImageHelper {
    companion object {
        fun saveBitmapToGallery(context: Context, fileName: String, filePath: String, callback: SaveImageCallback?) {
            // GlobalScope ties the save to no lifecycle, so the caller cannot cancel it.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    GkFSChunkStorageInfo.saveToGallery(File(filePath), context, fileName, null)
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess()
                    }
                } catch (e: Exception) {
                    // Any exception is logged and turned into onFailure; a null callback skips the
                    // report.
                    ALog.e("SaveImageHelper", e)
                    withContext(Dispatchers.Main) {
                        callback?.onFailure()
                    }
                }
            }
        }
    }
}
