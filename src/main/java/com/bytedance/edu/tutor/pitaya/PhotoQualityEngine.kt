/*
 * Runs photo quality detection through the shared Pitaya core and reports the result to a
 * PitayaListener. process starts the flow. processInternal queries the package and runs the task
 * when it is found; otherwise it downloads the package once through downloadPackage3. That
 * download re-enters processInternal with fromDownload set, so a second miss fails instead of
 * looping. runTask picks a mode from the listener type and maps the result parameters onto that
 * listener's callback, and every failure path reports false with null values.
 */
package com.bytedance.edu.tutor.pitaya

import android.graphics.Bitmap
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.pitaya.api.PTYPackageCallback
import com.bytedance.pitaya.api.PTYTaskResultCallback
import com.bytedance.pitaya.api.bean.PTYCvMat
import com.bytedance.pitaya.api.bean.PTYErrorCode
import com.bytedance.pitaya.api.bean.PTYTaskConfig
import com.bytedance.pitaya.api.bean.PTYTaskData
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class PhotoQualityEngine {
    companion object {
        private const val TAG = "PitayaPhotoQualityEngine"
    }

    // 处理Bitmap图片
    fun process(bitmap: Bitmap, callback: PitayaListener) {
        ALog.i(
            TAG,
            "do process appid: ${com.bytedance.news.common.service.manager.a.a(AppInfoService::class)?.getAid()}"
        )
        // The first query always passes fromDownload as false, so a missing package may cause one
        // download.
        processInternal(bitmap, callback, false)
    }

    /**
     * The core answers asynchronously; bitmap and callback are carried unchanged through the
     * query, the download and the retry.
     */
    fun processInternal(bitmap: Bitmap, callback: PitayaListener, fromDownload: Boolean) {
        val startTimeMs = System.currentTimeMillis()
        PitayaManager.getCore().queryPackage(
            "photo_quality_detect",
            PTYPackageCallback { success, error, packageInfo ->
                ALog.i(TAG, "query package cost: ${System.currentTimeMillis() - startTimeMs}ms")
                if (success) {
                    ALog.i(TAG, "query package success, try run task.")
                    runTask(bitmap, callback)
                } else if (
                    // 包未找到或未就绪时，仅在非下载后重试的情况下下载一次
                    (error?.code == PTYErrorCode.PACKAGE_NOT_FOUND.code ||
                        error?.code == PTYErrorCode.PACKAGE_NOT_READY.code
                    ) && !fromDownload
                ) {
                    ALog.i(TAG, "query package error: $error, try download.")
                    // Only one download happens per process call: after a successful download the
                    // retry query passes true, so a package that is still missing or not ready
                    // falls to the failure branch below.
                    downloadPackage3(bitmap, callback)
                } else {
                    // This branch takes any other error, and also a not-found or not-ready error
                    // that comes after a download.
                    ALog.i(TAG, "query package error: $error.")
                    when (callback) {
                        is PitayaStatusListener -> {
                            callback.onEngineStatus(false, null, null, null)
                        }
                        is PitayaMetricsListener -> {
                            callback.onMetrics(false, null, null)
                        }
                    }
                }
            })
    }

    fun downloadPackage3(bitmap: Bitmap, callback: PitayaListener) {
        val startTimeMs = System.currentTimeMillis()
        ALog.i(TAG, "do download package")
        PitayaManager.getCore().downloadPackage(
            "photo_quality_detect",
            PTYPackageCallback { success, error, packageInfo ->
                ALog.i(TAG, "download package cost: ${System.currentTimeMillis() - startTimeMs}ms")
                if (success) {
                    ALog.i(TAG, "download package success, try reprocess. packageInfo: $packageInfo.")
                    // The code queries again instead of running the task directly, so the task
                    // only runs once the core reports the package as found.
                    processInternal(bitmap, callback, true)
                } else {
                    ALog.i(TAG, "download package error: $error.")
                    when (callback) {
                        is PitayaStatusListener -> {
                            callback.onEngineStatus(false, null, null, null)
                        }
                        is PitayaMetricsListener -> {
                            callback.onMetrics(false, null, null)
                        }
                    }
                }
            })
    }

    fun runTask(bitmap: Bitmap, callback: PitayaListener) {
        val startTimeMs = System.currentTimeMillis()
        ALog.i(TAG, "do run task")
        // Status listeners get the "frame" mode and every other listener gets "picture"; the
        // bitmap goes in under the "pty_cv_mat_bitmap" key.
        PitayaManager.getCore().runTask(
            "photo_quality_detect",
            PTYTaskData(
                JSONObject()
                    .put("pty_cv_mat_bitmap", PTYCvMat(bitmap, null))
                    .put("mode", if (callback is PitayaStatusListener) "frame" else "picture")
            ),
            PTYTaskConfig(false, null, -1.0f),
            PTYTaskResultCallback { success, error, taskResult, packageInfo ->
                ALog.i(TAG, "run task cost: ${System.currentTimeMillis() - startTimeMs}ms")
                if (success) {
                    if (callback is PitayaStatusListener) {
                        // Each value is read with a safe cast, so a missing key or a value of
                        // another type, such as an Integer instead of a Double, becomes null
                        // rather than throwing, while success is still reported as true.
                        val colorBias = taskResult?.params?.opt("color_bias") as? Double
                        val monochrome = taskResult?.params?.opt("monochrome") as? Boolean
                        val monochrome_color = taskResult?.params?.opt("monochrome_color") as? String
                        callback.onEngineStatus(
                            true,
                            colorBias?.toFloat(),
                            monochrome,
                            monochrome_color
                        )

                    } else if (callback is PitayaMetricsListener) {
                        // The keys are spelled "bright_ness" and "sharp_ness" as written; each
                        // Double becomes a Float, or null when absent or of another type.
                        val brightness = (taskResult?.params?.opt("bright_ness") as? Double)?.toFloat()
                        val sharpness = (taskResult?.params?.opt("sharp_ness") as? Double)?.toFloat()
                        callback.onMetrics(true, brightness, sharpness)
                    }
                } else {
                    ALog.i(TAG, "run task error: $error.")
                    when (callback) {
                        is PitayaStatusListener -> {
                            callback.onEngineStatus(false, null, null, null)
                        }
                        is PitayaMetricsListener -> {
                            callback.onMetrics(false, null, null)
                        }
                    }
                }
            })
    }
}
