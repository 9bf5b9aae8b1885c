/*
 * Saves an image to the gallery, downloading it first when it is not yet on disk. saveImage picks
 * the directory, checks the name with PolarisFile, and then either calls saveToGallery at once or
 * hands the URL to the h builder chain with an ImageDownloadListener. That listener's one-argument
 * a sends the path from j() on to saveToGallery. SaveImageHelper reports to a
 * SaveToGalleryListener, which forwards the result and, on success, deletes the file after a delay
 * chosen by isLongDelay. Failures raised in this object go to the main thread through mainHandler.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.security.android.polaris.PolarisFile
import com.ss.android.agilelogger.ALog
import com.ss.android.socialbase.downloader.d.c
import com.ss.android.socialbase.downloader.downloader.h
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

object ImageDownloader2 {

  private var longDelay = false

  /**
   * The flag is read inside the delete coroutine when it starts, so a change affects any deletion
   * not yet begun: true waits 10000 ms, false waits 3000 ms.
   */
  var isLongDelay: Boolean
    get() = longDelay
    set(value) {
      longDelay = value
    }

  fun saveImage(
    url: String,
    fileName: String,
    filePath: String,
    listener: SaveImageCallback?
  ) {
    val application = AppContext.application

    val directory = getSaveDirectory(filePath)

    val file = PolarisFile.getSafeFileOrNull(
      directory.absolutePath,
      fileName
    )
    // A null file means the name was refused. Failure is posted to the main thread and no download
    // starts.
    if (file == null) {
      ALog.e("SaveImageHelper", "file path contains malicious path")
      listener?.postFailure()
      return
    }
    val path = file.absolutePath
    if (file.exists()) {
      saveToGallery(application, fileName, path, listener)
    } else {
      h.a(application)
        .c(url)
        .a(fileName)
        .d(directory.absolutePath)
        .b(ImageDownloadListener(listener, application, fileName))
        .b()
    }
  }

  private val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
  }

  // Paths inside the app sandbox are resolved to a "Pictures" folder under the app's files dir.
  private fun getSaveDirectory(parentPath: String): File {
    if (!PolarisFile.isFileInAppInternalSandbox(parentPath, AppContext.context)) {
      return File(parentPath)
    } else {
      val appFiles = AppContext.context.filesDir
      // When the path cannot be placed under filesDir, filesDir itself becomes the parent, so the
      // call saves into filesDir/Pictures.
      val realParent = PolarisFile.getSafeFileOrNullUnderAllowedFolder(parentPath, appFiles) ?: appFiles
      return File(realParent, "Pictures")
    }
  }

  fun saveToGallery(
    context: Context,
    fileName: String,
    path: String,
    listener: SaveImageCallback?
  ) {
    ALog.e("SaveImageHelper", "saveToGallery: $fileName, path: $path")
    SaveImageHelper.saveBitmapToGallery(context, fileName, path, SaveToGalleryListener(listener, path))
  }

  private fun onProgress(progress: Int) {

  }

  private fun invokeFailure(listener: SaveImageCallback) {
    listener.onFailure()
  }

  /**
   * Posting makes onFailure run on the main looper, whatever thread raised the failure. The first
   * post also creates mainHandler.
   */
  fun SaveImageCallback.postFailure() {
    mainHandler.post {
      invokeFailure(this)
    }
  }

  class ImageDownloadListener(
    private val listener: SaveImageCallback?,
    private val application: Application,
    private val fileName: String
  ) : c() {

    override fun a(downloadInfo: DownloadInfo?) {
      if (downloadInfo == null) {
        ALog.e("SaveImageHelper", "save image: entity == null")
        listener?.postFailure()
      } else {
        val path = downloadInfo.j()

        saveToGallery(application, fileName, path, listener)
      }
    }

    override fun a(downloadInfo: DownloadInfo?, baseException: BaseException?) {
      ALog.e("SaveImageHelper", baseException)
      listener?.postFailure()
    }

    override fun b(downloadInfo: DownloadInfo?) {
      ALog.e("SaveImageHelper", "save image: canceled")
      listener?.postFailure()
    }
  }

  class SaveToGalleryListener(
    private val listener: SaveImageCallback?,
    private val path: String?
  ) : SaveImageCallback {

    override fun onSuccess() {
      listener?.onSuccess()
      // Delete the downloaded file some time after it has been saved to the gallery.
      GlobalScope.launch(Dispatchers.IO) {
        try {
          delay(if (isLongDelay) 10000 else 3000)
          // path may be null. File(null) throws NullPointerException, which the catch below only
          // logs.
          val file = File(path)
          if (file.exists()) {
            file.delete()
          }
        } catch (e: Exception) {
          ALog.e("SaveImageHelper", e)
        }
      }
    }

    /**
     * Unlike the failures above, this failure is forwarded directly on the calling thread rather
     * than posted.
     */
    override fun onFailure() {
      listener?.onFailure()
    }
  }

}
