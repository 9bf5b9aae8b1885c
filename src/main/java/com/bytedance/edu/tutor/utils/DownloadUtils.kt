/*
 * Saves remote files for the user and shows a toast with the outcome. Hippo files go through
 * downloadToCache into the external cache directory, falling back to the internal cache, and then
 * through saveToPublicDownloads, which copies them into the public Downloads folder and asks the
 * media scanner to index the copy. Pictures go through ImageDownloader2.saveImage into a
 * tutor_download subfolder of the cache. Both entry points first set ImageDownloader2.isLongDelay
 * from AppInfoService.
 */
package com.bytedance.edu.tutor.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.imageviewer.extension.utils.ImageDownloader2
import com.bytedance.edu.tutor.imageviewer.extension.utils.SaveImageCallback
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsHippoDownloadFileMethodIDL
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.security.android.polaris.PolarisFile
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import com.ss.android.socialbase.downloader.d.c_2
import com.ss.android.socialbase.downloader.downloader.h
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import java.io.File

object DownloadUtils {

    private const val DOWNLOAD_SUBDIRECTORY = "tutor_download"
    private const val TAG = "DownloadUtils"
    private const val PICTURE_KEY = "Picture"

    /**
     * Outcome callback shared by downloadToCache and saveToPublicDownloads; the shown caller only
     * turns it into toasts.
     */
    interface SaveResultListener {
        fun onSuccess()
        fun onFailure()
    }

    fun downloadHippoFile(
        context: Context,
        params: AbsHippoDownloadFileMethodIDL.HippoDownloadFileParamModel
    ) {
        // A null or empty URL fails at once with the failure toast, before any logging or
        // download.
        if (params.url.isNullOrEmpty()) {
            ToastManager.show("保存失败，请重试")
            return
        }
        ALog.d(TAG, "下载fileName: ${params.name}")
        val localService = getService(AppInfoService::class)
        // Falls back to false when no AppInfoService is registered.
        ImageDownloader2.isLongDelay = localService?.isLocal() ?: false
        downloadToCache(
            context,
            params.url,
            params.name,
            object : SaveResultListener {
                override fun onSuccess() {
                    ToastManager.show("已保存，请在手机文件中查看")
                }

                override fun onFailure() {
                    ToastManager.show("保存失败，请重试")
                }

            }
        )
    }

    fun downloadPicture(
        context: Context,
        imageUrl: String,
        picName: String
    ) {
        val externalCacheDir = context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath
        // The extension is the text after the last dot of the URL's last path segment, so
        // .../img/cat.png with picName 3 gives Picture_3.png; a segment without a dot is used
        // whole as the extension.
        val originalFileName = Uri.parse(imageUrl).pathSegments.lastOrNull()
        val format = originalFileName?.split(".")?.lastOrNull()
        val fileName = "${PICTURE_KEY}_$picName.${format}"
        ALog.d(TAG, "下载fileName: $fileName")
        val localService = getService(AppInfoService::class)
        ImageDownloader2.isLongDelay = localService?.isLocal() ?: false
        ImageDownloader2.saveImage(imageUrl,
            fileName,
            File(externalCacheDir, DOWNLOAD_SUBDIRECTORY).absolutePath,
            object : SaveImageCallback {
                override fun onSuccess() {
                    ToastManager.show("已保存至本地相册")
                }

                override fun onFailure() {
                    ToastManager.show("保存失败，请重试")
                }
            })
    }

    private fun downloadToCache(
        context: Context,
        url: String?,
        fileName: String?,
        listener: SaveResultListener
    ) {
        val externalCacheDir = context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath
        val file = File(externalCacheDir + File.separator + fileName)
        // Stops with only a log line when the target already exists or
        // PolarisFile.getSafeFileOrNull rejects this directory and name; neither listener method
        // runs on this path.
        if (file.exists() || (PolarisFile.getSafeFileOrNull(externalCacheDir, fileName) == null)) {
            ALog.e(TAG, "file exist or file path contains malicious path")
            return
        }
        val originalFileName = Uri.parse(url).pathSegments.lastOrNull()
        val format = originalFileName?.split(".")?.lastOrNull()
        // The URL's extension is appended to fileName, so the name report with a URL ending in
        // doc.pdf gives report.pdf, the name saveToPublicDownloads later looks up in the cache.
        val name = "${fileName}.${format}"
        h.a(context).c(url).a(name).d(externalCacheDir).b(object : c_2() {
            override fun a(info: DownloadInfo?) {
                // The copy step decides between onSuccess and onFailure.
                saveToPublicDownloads(context, name, listener)
            }

            override fun a(info: DownloadInfo?, e: BaseException?) {
                listener.onFailure()
            }

            override fun b(info: DownloadInfo?) {
                listener.onFailure()
            }
        }).a { progress ->
            onProgress(progress)
        }
    }

    // Download progress is not used
    @Suppress("UNUSED_PARAMETER")
    private fun onProgress(progress: Int) {
        return
    }

    fun saveToPublicDownloads(context: Context, fileName: String, listener: SaveResultListener) {
        //指定APP的缓存目录
        val cacheDir = context.externalCacheDir
        //指定公共下载目录
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Without either directory nothing is copied and the listener is not called.
        if (cacheDir == null || downloadsDir == null) {
            return
        }
        val sourceFile = File(cacheDir, fileName)
        var destFile = File(downloadsDir, fileName)

        try {
            // 去重逻辑
            var fileBaseName = destFile.name.substringBeforeLast(".")
            var format = destFile.name.substringAfterLast(".")
            var duplicateIndex = 1
            while (destFile.exists()) {
                destFile = File(downloadsDir, "${fileBaseName}(${duplicateIndex}).${format}")
                duplicateIndex++
            }
            sourceFile.copyTo(destFile, overwrite = true)
            // 通知系统更新媒体库
            MediaScannerConnection.scanFile(
                context,
                arrayOf(destFile.absolutePath),
                null,
                null
            )
            listener.onSuccess()
        } catch (e: Exception) {
            listener.onFailure()
        }
    }
}
