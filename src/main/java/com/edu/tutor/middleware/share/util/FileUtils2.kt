/*
 * Filesystem helpers for sharing that resolve an external share path through StoragePathUtils,
 * delete one regular file, or empty a folder of its direct files.
 */
package com.edu.tutor.middleware.share.util

import android.content.Context
import com.bytedance.edu.tutor.files.StoragePathUtils
import java.io.File

object FileUtils2 {

    fun getExternalSharePath(context: Context, fileName: String): String {
        return StoragePathUtils.getShareExternalStoragePath(context, fileName)
    }

    fun deleteFile(fileName: String){
        // The argument is used as a full path; a missing path or a directory is ignored, and the
        // delete result is dropped.
        val file = File(fileName)
        if (file.exists() && file.isFile) {
            file.delete()
        }
    }

    fun clearFolder(folderPath: String) {
        val folder = File(folderPath)

        if (folder.exists() && folder.isDirectory) {
            val files = folder.listFiles()

            if (!files.isNullOrEmpty()) {
                // Only direct regular files are removed: subdirectories and their contents stay,
                // and a null listing is skipped.
                for (file in files) {
                    if (file.isFile) {
                        file.delete()
                    }
                }
            }
        }
    }
}
