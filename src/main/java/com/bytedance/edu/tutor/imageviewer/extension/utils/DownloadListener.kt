/*
 * Callback contract reporting either a ready local file or a cancelled download.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

import java.io.File

interface DownloadListener {
    fun onFileReady(file: File)
    fun onCancelled()
}
