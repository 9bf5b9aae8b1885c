/*
 * Converts a Bitmap by running the "grayscale_photo" package on the shared Pitaya core and reports
 * the outcome through a (success, bitmap) callback. process starts with a package query. A
 * successful query leads to runTask. A not-found or not-ready error leads to one download, after
 * which queryAndProcess runs again with doFromDownload set to true, so a second miss ends in
 * failure instead of another download. Every failure path calls the callback with (false, null).
 * Each stage logs its elapsed milliseconds, measured from a timestamp taken just before its
 * asynchronous call.
 */
package com.bytedance.edu.tutor.pitaya

import android.graphics.Bitmap
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.pitaya.api.PTYPackageCallback
import com.bytedance.pitaya.api.PTYTaskResultCallback
import com.bytedance.pitaya.api.bean.PTYCvMat
import com.bytedance.pitaya.api.bean.PTYError
import com.bytedance.pitaya.api.bean.PTYErrorCode
import com.bytedance.pitaya.api.bean.PTYPackageInfo
import com.bytedance.pitaya.api.bean.PTYTaskConfig
import com.bytedance.pitaya.api.bean.PTYTaskData
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class GrayPhotoEngine {

    companion object {

        /**
         * Resolved on first use; the `!!` throws NullPointerException at that point if the service
         * lookup returns null.
         */
        private val appInfoService: AppInfoService by lazy {
            com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)!!
        }

        @JvmName("lookupAppInfoService")
        fun getAppInfoService(): AppInfoService = GrayPhotoEngine.appInfoService
    }

    /**
     * Entry point; it passes doFromDownload = false so that a missing package may still trigger a
     * single download.
     */
    fun process(bitmap: Bitmap, callback: (Boolean, Bitmap?) -> Unit) {
        ALog.i("PitayaGrayPhotoEngine", "do process appid: ${getAppInfoService().getAid()}")
        queryAndProcess(bitmap, callback, false)
    }

    /**
     * doFromDownload is true only when re-entered from a successful download, which blocks a
     * second download and so prevents a query/download loop.
     */
    fun queryAndProcess(
        bitmap: Bitmap,
        callback: (Boolean, Bitmap?) -> Unit,
        doFromDownload: Boolean
    ) {
        // Captured before the asynchronous query so the callback can log the full round-trip time.
        val queryStartTime = System.currentTimeMillis()
        PitayaManager.getCore()
            .queryPackage("grayscale_photo",
                object : PTYPackageCallback {
                    override fun onResult(
                        success: Boolean,
                        error: PTYError?,
                        packageInfo: PTYPackageInfo?
                    ) {
                        ALog.i(
                            "PitayaGrayPhotoEngine",
                            "query package cost: ${System.currentTimeMillis() - queryStartTime}ms"
                        )
                        if (success) {
                            ALog.i("PitayaGrayPhotoEngine", "query package success, try run task.")
                            runTask(bitmap, callback)
                        } else if ((error?.code == PTYErrorCode.PACKAGE_NOT_FOUND.code || error?.code == PTYErrorCode.PACKAGE_NOT_READY.code) && !doFromDownload)
                        {
                            // Missing or unready package: download it once, then query again
                            ALog.i("PitayaGrayPhotoEngine", "query package error: $error, try download.")
                            downloadAndProcess(bitmap, callback)
                        } else {
                            ALog.i("PitayaGrayPhotoEngine", "query package error: $error.")
                            // Reached on any other error code, or on a not-found or not-ready
                            // error after a download was already tried.
                            callback(false, null)
                        }
                    }
                })
    }

    /**
     * On success this re-enters queryAndProcess instead of running the task directly, so the
     * downloaded package must still pass the query before it is used.
     */
    fun downloadAndProcess(bitmap: Bitmap, callback: (Boolean, Bitmap?) -> Unit) {
        val downloadStartTime = System.currentTimeMillis()
        ALog.i("PitayaGrayPhotoEngine", "do download package")
        PitayaManager.getCore()
            .downloadPackage("grayscale_photo",
                object : PTYPackageCallback {
                    override fun onResult(
                        success: Boolean,
                        error: PTYError?,
                        packageInfo: PTYPackageInfo?
                    ) {
                        ALog.i(
                            "PitayaGrayPhotoEngine",
                            "download package cost: ${System.currentTimeMillis() - downloadStartTime}ms"
                        )
                        if (success) {
                            ALog.i(
                                "PitayaGrayPhotoEngine",
                                "download package success, try reprocess. packageInfo: $packageInfo."
                            )
                            // Passing true means a package that is still missing or unready after
                            // this download ends in callback(false, null).
                            queryAndProcess(bitmap, callback, true)
                        } else {
                            ALog.i("PitayaGrayPhotoEngine", "download package error: $error.")
                            callback(false, null)
                        }
                    }
                })
    }

    /**
     * The input bitmap goes under the key "pty_cv_mat_bitmap" with no second argument, and the
     * result is read back from "output_bitmap". The task config is passed as fixed values.
     */
    fun runTask(bitmap: Bitmap, callback: (Boolean, Bitmap?) -> Unit) {
        val runTaskStartTime = System.currentTimeMillis()
        ALog.i("PitayaGrayPhotoEngine", "do run task")
        PitayaManager.getCore()
            .runTask(
                "grayscale_photo",
                PTYTaskData(JSONObject().apply {
                    put("pty_cv_mat_bitmap", PTYCvMat(bitmap, null))
                }),
                PTYTaskConfig(false, null, -1.0f),
                object : PTYTaskResultCallback {
                    override fun onResult(
                        success: Boolean,
                        error: PTYError?,
                        outputData: PTYTaskData?,
                        packageInfo: PTYPackageInfo?
                    ) {
                        ALog.i("PitayaGrayPhotoEngine", "run task cost: ${System.currentTimeMillis() - runTaskStartTime}ms")
                        if (success) {
                            // There are three outcomes here: missing params or a missing key
                            // reaches the elvis and reports (false, null); a value of another type
                            // reports (false, null); a PTYCvMat reports (true, its bitmap). The
                            // elvis fires only on the null case because the let block returns the
                            // callback's Unit.
                            outputData?.params?.opt("output_bitmap")?.let { output ->
                                if (output is PTYCvMat) {
                                    ALog.i("PitayaGrayPhotoEngine", "run task success.")
                                    callback(true, output.bitmap)
                                } else {
                                    ALog.i("PitayaGrayPhotoEngine", "run task success, but output bitmap is not PTYCvMat.")
                                    callback(false, null)
                                }
                            } ?: callback(false, null)
                        } else {
                            ALog.i("PitayaGrayPhotoEngine", "run task error: $error.")
                            callback(false, null)
                        }
                    }
                })
    }
}
