/*
 * Runs a photo-quality check on a bitmap through the Pitaya package and passes the outcome to a
 * callback. Control goes from process to queryPackage3, which calls runTask if the query succeeds.
 * If the package is not found or not ready, it calls downloadPackage3 instead, and that method
 * calls queryPackage3 again with fromDownload true, so one request triggers at most one download.
 * The callback's type picks both the task mode and which result method is called, and every
 * failure reports false with null values. The bitmap and callback are captured by the anonymous
 * listeners, so no state is kept between requests.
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
import servicelocator.ServiceLocator
import org.json.JSONObject

class PitayaPhotoQualityEngine {
    fun process(bitmap: Bitmap, callback: PhotoQualityCallback) {
        // A missing AppInfoService only makes the logged id null; processing still goes on.
        ALog.i(TAG, "do process appid: ${ServiceLocator.get(AppInfoService::class)?.aid}")
        queryPackage3(bitmap, callback, false)
    }

    /**
     * fromDownload is false on the first query and true after a download, so a package still
     * missing after its download ends in failure rather than another download.
     */
    fun queryPackage3(bitmap: Bitmap, callback: PhotoQualityCallback, fromDownload: Boolean) {
        val start = System.currentTimeMillis()
        PitayaManager.instance.core.queryPackage(PACKAGE_NAME, object : PTYPackageCallback {
            override fun onResult(
                success: Boolean,
                e: PTYError?,
                packageInfo: PTYPackageInfo?
            ) {
                // start was read before the asynchronous query, so cost covers the wait for the
                // callback.
                val cost = System.currentTimeMillis() - start
                ALog.i(TAG, "query package cost: ${cost}ms")
                if (success) {
                    ALog.i(TAG, "query package success, try run task.")
                    runTask(bitmap, callback)
                } else if ((e?.code == PTYErrorCode.PACKAGE_NOT_FOUND.code
                             || e?.code == PTYErrorCode.PACKAGE_NOT_READY.code) && !fromDownload) {
                    // Package missing or not ready: download it once, then query again
                    ALog.i(TAG, "query package error: $e, try download.")
                    downloadPackage3(bitmap, callback)
                } else {
                    ALog.i(TAG, "query package error: $e.")
                    // Callbacks that are neither ColorCallback nor BrightnessSharpnessCallback
                    // never hear about the failure; the same dispatch is repeated in
                    // downloadPackage3 and runTask.
                    when (callback) {
                        is ColorCallback -> {
                            callback.onColorResult(false, null, null, null)
                        }
                        is BrightnessSharpnessCallback -> {
                            callback.onBrightnessSharpnessResult(false, null, null)
                        }
                        else -> Unit
                    }
                }
            }
        })
    }

    fun downloadPackage3(bitmap: Bitmap, callback: PhotoQualityCallback) {
        val start = System.currentTimeMillis()
        ALog.i(TAG, "do download package")
        PitayaManager.instance.core.downloadPackage(PACKAGE_NAME, object : PTYPackageCallback {
            override fun onResult(
                success: Boolean,
                e: PTYError?,
                packageInfo: PTYPackageInfo?
            ) {
                val cost = System.currentTimeMillis() - start
                ALog.i(TAG, "download package cost: ${cost}ms")
                if (success) {
                    ALog.i(TAG, "download package success, try reprocess. packageInfo: $packageInfo.")
                    // After a download the package is queried again instead of run directly, so
                    // runTask is only ever reached through a successful query.
                    queryPackage3(bitmap, callback, true)
                } else {
                    ALog.i(TAG, "download package error: $e.")
                    when (callback) {
                        is ColorCallback -> {
                            callback.onColorResult(false, null, null, null)
                        }
                        is BrightnessSharpnessCallback -> {
                            callback.onBrightnessSharpnessResult(false, null, null)
                        }
                        else -> Unit
                    }
                }
            }

        })
    }

    fun runTask(bitmap: Bitmap, callback: PhotoQualityCallback) {
        val start = System.currentTimeMillis()
        ALog.i(TAG, "do run task")
        PitayaManager.instance.core.runTask(
            PACKAGE_NAME, PTYTaskData(JSONObject().apply {
                put(PTY_CV_MAT_PARAM, PTYCvMat(bitmap, null))
                // A ColorCallback sends "frame"; a BrightnessSharpnessCallback, or any other type,
                // sends "picture".
                put(PARAM_MODE, if (callback is ColorCallback) "frame" else "picture")
            }), PTYTaskConfig(false, null, -1.0f), object : PTYTaskResultCallback {
                override fun onResult(
                    success: Boolean,
                    e: PTYError?,
                    data: PTYTaskData?,
                    packageInfo: PTYPackageInfo?
                ) {
                    val cost = System.currentTimeMillis() - start
                    ALog.i(TAG, "run task cost: ${cost}ms")
                    if (success) {
                        when (callback) {
                            is ColorCallback -> {
                                // Each output is read with opt and a safe cast, so a missing key
                                // or a value of another type becomes null while success stays
                                // true; for example, an Integer 1 under color_bias fails the cast
                                // to Double and gives null, where 1.0 gives 1.0f.
                                callback.onColorResult(
                                    true,
                                    (data?.params?.opt(PARAM_COLOR_BIAS) as? Double)?.toFloat(),
                                    data?.params?.opt(PARAM_MONOCHROME) as? Boolean,
                                    data?.params?.opt(PARAM_MONOCHROME_COLOR) as? String
                                )
                            }
                            is BrightnessSharpnessCallback -> {
                                // The brightness and sharpness values follow the same rule: each
                                // must arrive as a Double to be converted to Float, or it is
                                // reported as null.
                                callback.onBrightnessSharpnessResult(
                                    true,
                                    (data?.params?.opt(PARAM_BRIGHTNESS) as? Double)?.toFloat(),
                                    (data?.params?.opt(PARAM_SHARPNESS) as? Double)?.toFloat(),
                                )
                            }
                            else -> Unit
                        }
                    } else {
                        ALog.i(TAG, "run task error: $e.")
                        when (callback) {
                            is ColorCallback -> {
                                callback.onColorResult(false, null, null, null)
                            }
                            is BrightnessSharpnessCallback -> {
                                callback.onBrightnessSharpnessResult(false, null, null)
                            }
                            else -> Unit
                        }
                    }
                }
            }
        )
    }

    /**
     * These strings name the package and the keys exchanged with it, so they must match what the
     * package reads and writes.
     */
    companion object {
        private const val TAG = "PitayaPhotoQualityEngine"

        private const val PARAM_MODE = "mode"
        private const val PACKAGE_NAME = "photo_quality_detect"
        private const val PTY_CV_MAT_PARAM = "pty_cv_mat_bitmap"

        private const val PARAM_COLOR_BIAS = "color_bias"
        private const val PARAM_MONOCHROME = "monochrome"
        private const val PARAM_MONOCHROME_COLOR = "monochrome_color"

        private const val PARAM_BRIGHTNESS = "bright_ness"
        private const val PARAM_SHARPNESS = "sharp_ness"
    }
}
