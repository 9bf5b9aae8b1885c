package com.bytedance.edu.tutor.files

import android.content.Context

/**
 * Folders under the app's external files directory.
 */
object StoragePathUtils {
    /** The folder named dirName kept for files to share, made when missing; "" when it cannot be made. */
    fun getShareExternalStoragePath(context: Context, dirName: String): String =
        FileUtils2.getExternalFilesSubdir(context, dirName)
}
