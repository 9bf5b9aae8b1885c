/*
 * Fetches an image into a big_pictures folder under the app cache and reports it through a
 * DownloadListener. download first turns fileName into a File with PolarisFile, hands back a file
 * already on disk, and otherwise passes the URL to the h builder chain with an anonymous c
 * subclass. Each callback of that subclass either reports onFileReady or onCancelled, or only
 * calls super, and then passes its own download id and itself to h.b(appContext)?.a. An exception
 * thrown while setting up is logged and turned into onCancelled.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

import android.content.Context
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.security.android.polaris.PolarisFile
import com.ss.android.agilelogger.ALog
import com.ss.android.socialbase.downloader.d.c
import com.ss.android.socialbase.downloader.downloader.h
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import java.io.File

object BigImageDownloader {
    /**
     * Read once from AppContext.application when the object is first used, and shared by every
     * call and callback.
     */
    val appContext: Context = AppContext.application

    fun download(
        uriString: String,
        fileName: String,
        listener: DownloadListener?
    ) {
        try {
            ALog.i("hippoDownloadOnlyImage", "urlString:$uriString")
            val directory =
                appContext.cacheDir.absolutePath + File.separator + "big_pictures"
            // A null result is treated as a bad name: the listener gets onCancelled and nothing is
            // fetched.
            val imageFile = PolarisFile.getSafeFileOrNull(directory, fileName)
            if (imageFile == null) {
                ALog.i("hippoDownloadOnlyImage", "error: invalid file name")
                listener?.onCancelled()
                return
            }
            // A file left by an earlier call with the same name is handed straight back, and the h
            // chain is never called.
            if (imageFile.exists()) {
                ALog.i("hippoDownloadOnlyImage", "success:file exist")
                listener?.onFileReady(imageFile)
            } else {
                val downloadListener : c = object : c() {
                    override fun a(downloadInfo: DownloadInfo?) {
                        // The path is joined from downloadInfo's e and b. With a null downloadInfo
                        // both sides read "null", so the exists check fails and the listener is
                        // cancelled.
                        val filePath = File(downloadInfo?.e + File.separator + downloadInfo?.b).absolutePath
                        val file = File(filePath)


                        if (file.exists()) {
                            ALog.i("hippoDownloadOnlyImage", "success: download file path: " + filePath);
                            listener?.onFileReady(file)
                        } else {
                            ALog.i("hippoDownloadOnlyImage", "error: download failure:file not found}")
                            listener?.onCancelled()
                        }
                        val downloadId = downloadInfo?.f()

                        // A missing or zero id skips the h.b call. The same guard repeats in all
                        // four callbacks.
                        if (downloadId != null && downloadId != 0) {
                            h.b(appContext)?.a(downloadId, this)
                        }
                    }

                    override fun a(downloadInfo: DownloadInfo?, baseException: BaseException?) {
                        ALog.i("hippoDownloadOnlyImage", "error: download failure:" + (baseException?.message ?: ""))
                        listener?.onCancelled()
                        val downloadId = downloadInfo?.f()

                        if (downloadId != null && downloadId != 0) {
                            h.b(appContext)?.a(downloadId, this)
                        }
                    }

                    override fun b(downloadInfo: DownloadInfo?) {
                        super.b(downloadInfo)
                        val downloadId = downloadInfo?.f()

                        if (downloadId != null && downloadId != 0) {
                            h.b(appContext)?.a(downloadId, this)
                        }
                    }

                    override fun c(downloadInfo: DownloadInfo?) {
                        super.c(downloadInfo)
                        val downloadId = downloadInfo?.f()
                        if (downloadId != null && downloadId != 0) {
                            h.b(appContext)?.a(downloadId, this)
                        }
                    }
                }
                // The chain gets the URL, the same fileName and directory used in the existence
                // check above, and the callback object.
                h.a(appContext)
                    .c(uriString)
                    .a(fileName)
                    .d(directory)
                    .a(downloadListener)
                    .b()
            }
        }catch (e: Exception) {
            ALog.i("hippoDownloadOnlyImage", "error: exception :" + (e.message ?: ""))
            listener?.onCancelled()
        }
    }

}
