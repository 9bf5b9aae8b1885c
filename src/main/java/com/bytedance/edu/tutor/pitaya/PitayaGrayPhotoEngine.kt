/*
 * Converts a bitmap to grayscale by running the on-device Pitaya task "grayscale_photo".
 * processGrayPhoto first queries the package. If the query succeeds, it runs the task. If the
 * package is not found or not ready, it downloads the package and queries again. Any other outcome
 * reports failure. The hasDownloaded flag allows only one download attempt, so a package that
 * still fails after downloading ends in failure instead of looping. Every step finishes in an
 * asynchronous SDK callback, and each path ends in one call to the caller's callback.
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
import services.ServiceLocator

class PitayaGrayPhotoEngine {
    fun processGrayPhoto(bitmap: Bitmap, callback: (Boolean, Bitmap?) -> Unit) {
        // Reading appInfoService here triggers the lazy lookup on the first call, so a missing
        // AppInfoService throws at this point, before any package work starts.
        ALog.i("PitayaGrayPhotoEngine", "do process appid: ${appInfoService.aid}")

        queryAndProcess(bitmap, callback)
    }

    private fun queryAndProcess(
        bitmap: Bitmap,
        callback: (Boolean, Bitmap?) -> Unit,
        hasDownloaded: Boolean = false,
    ) {
        // Each step records its own start time so the logged cost covers only that SDK call, not
        // the whole chain.
        val startTime = System.currentTimeMillis()

        PitayaManager.core.queryPackage("grayscale_photo", object : PTYPackageCallback {
            override fun onResult(
                success: Boolean,
                error: PTYError?,
                packageInfo: PTYPackageInfo?,
            ) {
                ALog.i("PitayaGrayPhotoEngine", "query package cost: ${System.currentTimeMillis() - startTime}ms")
                if (success) {
                    ALog.i("PitayaGrayPhotoEngine", "query package success, try run task.")
                    runGrayTask(bitmap, callback)
                } else if ((error?.code == PTYErrorCode.PACKAGE_NOT_FOUND.code || error?.code == PTYErrorCode.PACKAGE_NOT_READY.code) && !hasDownloaded) {
                    ALog.i("PitayaGrayPhotoEngine", "query package error: $error, try download.")
                    downloadPackageAndProcess(bitmap, callback)
                } else {
                    ALog.i("PitayaGrayPhotoEngine", "query package error: $error.")
                    callback(false, null)
                }
            }
        })
    }

    private fun downloadPackageAndProcess(
        bitmap: Bitmap,
        callback: (Boolean, Bitmap?) -> Unit,
    ) {
        val startTime = System.currentTimeMillis()

        ALog.i("PitayaGrayPhotoEngine", "do download package")
        PitayaManager.core.downloadPackage("grayscale_photo", object : PTYPackageCallback {
            override fun onResult(
                success: Boolean,
                error: PTYError?,
                packageInfo: PTYPackageInfo?,
            ) {
                ALog.i("PitayaGrayPhotoEngine", "download package cost: ${System.currentTimeMillis() - startTime}ms")
                if (success) {
                    ALog.i("PitayaGrayPhotoEngine", "download package success, try reprocess. packageInfo: $packageInfo.")
                    // Passing true marks the download as done, so this second query cannot start
                    // another download.
                    queryAndProcess(bitmap, callback, true)
                } else {
                    ALog.i("PitayaGrayPhotoEngine", "download package error: $error.")
                    callback(false, null)
                }
            }
        })
    }

    private fun runGrayTask(bitmap: Bitmap, callback: (Boolean, Bitmap?) -> Unit) {
        val startTime = System.currentTimeMillis()

        ALog.i("PitayaGrayPhotoEngine", "do run task")
        PitayaManager.core.runTask(
            "grayscale_photo",
            PTYTaskData(
                JSONObject().apply {
                    // The input bitmap goes to the task wrapped in a PTYCvMat, stored under this
                    // key in the task's JSON parameters.
                    put("pty_cv_mat_bitmap", PTYCvMat(bitmap, null))
                }
            ),
            PTYTaskConfig(false, null, -1.0f),
            object : PTYTaskResultCallback {
                override fun onResult(
                    success: Boolean,
                    error: PTYError?,
                    taskData: PTYTaskData?,
                    packageInfo: PTYPackageInfo?,
                ) {
                    ALog.i("PitayaGrayPhotoEngine", "run task cost: ${System.currentTimeMillis() - startTime}ms")
                    if (success) {
                        // The callback returns Unit, which is non-null, so the elvis fallback runs
                        // only when taskData, its params or the "output_bitmap" entry is null. A
                        // non-null output of another type is reported as failure inside the let
                        // block.
                        taskData?.params?.opt("output_bitmap")?.let {
                            if (it is PTYCvMat) {
                                ALog.i("PitayaGrayPhotoEngine", "run task success.")
                                callback(true, it.bitmap)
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
            }
        )
    }

    companion object {
        /**
         * The service is fetched once and shared by every engine instance. The !! makes a missing
         * service throw on first use rather than returning null.
         */
        private val appInfoLazy = lazy { ServiceLocator.getService(AppInfoService::class)!! }
        private val appInfoService by appInfoLazy
    }
}
