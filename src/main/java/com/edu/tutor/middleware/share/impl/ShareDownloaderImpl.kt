/*
 * Starts and cancels downloads for share content. The start method passes the URL, file name,
 * path, the value 5 and a listener object into a builder chain that begins at h.a, then calls b()
 * on the result. Every listener callback logs the DownloadInfo as JSON. Only start, progress,
 * success, failure and cancel are passed on to the optional callback. Prepare, pause, both retry
 * events, first start and first success only log. The second a() logs a cancel message and works
 * from the URL and path alone.
 */
package com.edu.tutor.middleware.share.impl

import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.tools.AppContext
import com.edu.tutor.middleware.share.util.TutorShareLog
import com.ss.android.socialbase.downloader.d.aa
import com.ss.android.socialbase.downloader.downloader.h
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo

class ShareDownloaderImpl : com.bytedance.ug.sdk.share.api.b.d {

    override fun a(
        shareContent: com.bytedance.ug.sdk.share.api.entity.ShareContent?,
        fileName: String?,
        filePath: String?,
        url: String?,
        callback: com.bytedance.ug.sdk.share.api.a.g?
    ) {
        TutorShareLog.log("download url:$url")
        val downloader = h.a(AppContext.getApplication()).c(url).a(fileName).d(filePath).a(5).a(object : aa {

            override fun a_(entity: DownloadInfo) {
                TutorShareLog.log("download prepare info:${entity.toJson()}.")
            }

            override fun d(entity: DownloadInfo) {
                TutorShareLog.log("download start info:${entity.toJson()}.")
                callback?.a()
            }

            override fun f(entity: DownloadInfo) {
                // Progress is H() expressed as a 0–100 share of ae. For example, 512 out of 2048
                // gives 512*100/2048 = 25.
                var progress = (entity.H() * 100 / entity.ae).toInt()
                TutorShareLog.log("download progress:$progress info:${entity.toJson()}.")
                callback?.a(progress)
            }

            override fun e(entity: DownloadInfo) {
                TutorShareLog.log("download pause info:${entity.toJson()}.")
            }

            override fun a(entity: DownloadInfo) {
                TutorShareLog.log("download success info:${entity.toJson()}.")
                callback?.b()
            }

            override fun b(entity: DownloadInfo, e: BaseException) {
                TutorShareLog.log("download retry info:${entity.toJson()}.")
            }

            override fun a(entity: DownloadInfo, e: BaseException) {
                TutorShareLog.log("download failed e:$e, info:${entity.toJson()}.")
                callback?.a(e)
            }

            override fun c(entity: DownloadInfo, e: BaseException) {
                TutorShareLog.log("download retry delay e:$e, info:${entity.toJson()}.")
            }

            override fun b(entity: DownloadInfo) {
                TutorShareLog.log("download canceled info:${entity.toJson()}.")
                callback?.c()
            }

            override fun g(entity: DownloadInfo) {
                TutorShareLog.log("download first start info:${entity.toJson()}.")
            }

            override fun h(entity: DownloadInfo) {
                TutorShareLog.log("download first success info:${entity.toJson()}.")
            }
        })
        downloader.b()
    }

    override fun a(
        shareContent: com.bytedance.ug.sdk.share.api.entity.ShareContent?,
        fileName: String?,
        filePath: String?,
        url: String?
    ) {
        // Unlike the start path, which goes through h.a, this method uses h.b twice. It first gets
        // an id from url and filePath, then passes that id to b.
        TutorShareLog.log("cancel download url:$url")
        val downloadId = h.b(AppContext.getApplication()).a(url, filePath)
        h.b(AppContext.getApplication()).b(downloadId)
    }

}
