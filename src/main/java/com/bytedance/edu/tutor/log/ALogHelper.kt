/*
 * Uploads the ALog files on disk for a time window, on a background IO coroutine. uploadLogSince
 * reads the last successful upload time from a private preferences file and picks the window
 * start. It then hands the log directory, window, scene and two callbacks to ApmTracker.uploadLog.
 * The flush callback forces buffered ALog output to disk. The result callback records the window
 * end on success and shows a toast only on local builds.
 */
package com.bytedance.edu.tutor.log

import android.content.SharedPreferences
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import com.edu.tutor.guix.toast.ToastManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.max

object ALogHelper {
    /**
     * Uncaught failures in coroutines started from scope are logged through Logger2 instead of
     * propagating.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger2.error(TAG, "coroutine uncaught error", throwable)
    }
    private val scope = CoroutineScope(Dispatchers.IO + exceptionHandler)

    /**
     * Default look-back in seconds: 3 hours, which is 10800.
     */
    private const val UPLOAD_TIME = 60 * 60 * 3L

    private object UploadCacheProvider {
        val prefs: SharedPreferences
            get() = SharedPreferencesCache.getPreferences(AppContext.application(), "alog_upload_cache", false)
    }
    /**
     * The preferences are looked up once, on first use, and that same instance is returned
     * afterwards.
     */
    private val prefsLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        UploadCacheProvider.prefs
    }
    val prefs: SharedPreferences
        get() = prefsLazy


    private object UploadLogCoroutine {
        fun flushLogs() {
            Logger2.info(TAG, "uploadLogToSlardar syncFlush")
            ALog.syncFlush()
        }

        fun onUploadResult(endTime: Long, success: Boolean, ret: JSONObject?) {
            Logger2.info(TAG, "uploadLogToSlardar success=$success ret=$ret")
            if (success) {
                // Only a success moves the mark, so a failed window stays within reach of the next
                // call.
                prefs.edit().putLong(KEY_LAST_UPLOAD_TIME, endTime).apply()
            }
                val service = getService(AppInfoService::class)
            if (service != null && service.isLocal()) {
                if (success) {
                    ToastManager.show("DebugMode Tips 日志上传成功")
                } else {
                    ToastManager.show("DebugMode Tips 日志上传失败")
                }
            }
        }
    }

    fun uploadLog(scene: String) {
        uploadLogSince(scene,UPLOAD_TIME)
    }

    fun uploadLogSince(scene: String, seconds: Long) {
        scope.launch {

            val lastUpload = prefs.getLong(KEY_LAST_UPLOAD_TIME, 0L)
            val endTime = System.currentTimeMillis() / 1000
            val timeSlot = endTime - seconds
            // Takes the later of the last successful upload and the look-back start, so an already
            // uploaded span is not requested again. Example: now 100000 and seconds 10800 give
            // 89200. A stored upload at 95000 makes the start 95000, while no stored value (0)
            // leaves 89200.
            val beginTime = max(lastUpload, timeSlot)
            ApmTracker.uploadLog(
                ALog.sConfig.logDirPath,
                beginTime,
                endTime,
                scene,
                UploadLogCoroutine::flushLogs,
                { success, ret ->
                    UploadLogCoroutine.onUploadResult(endTime, success, ret)
                },
            )
        }
    }

    private const val KEY_LAST_UPLOAD_TIME = "last_upload_time"
    private const val TAG = "ALogHelper"
}
