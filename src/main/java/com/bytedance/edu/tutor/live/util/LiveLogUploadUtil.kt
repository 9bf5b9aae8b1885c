/*
 * Uploads the last three hours of ALog files when a feedback upload is allowed, then records a
 * tracking event. uploadFeedbackLog checks the remote settings switches and a per-day counter in
 * LiveLogPrefs. startUpload then hands uploadRecentLog to launchUpload, which runs the ApmTracker
 * upload in an IO coroutine and runs that block only when the upload reports success.
 */
package com.bytedance.edu.tutor.live.util

import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 日志上传工具类
 */
object LiveLogUploadUtil {

  /**
   * Loaded on first use and never refreshed, so settings changes made later in the same process
   * are not seen here.
   */
  private val config by lazy(LazyThreadSafetyMode.NONE) {
    SettingsManager.getSettings(LiveTutorConfigSettings::class.java).getLiveTutorConfig()
  }

  private fun isUploadLogEnabled(): Boolean {
    return config.uploadALogConfig?.enable ?: false
  }

  private fun startUpload(uploadType: String, tutorId: String) {
    ALog.d("LiveLogUploadUtil", "startUploadLog uploadType=$uploadType tutorId=$tutorId")
    launchUpload {
      uploadRecentLog(uploadType, tutorId)
    }
  }

  fun uploadFeedbackLog(tutorId: String) {
    if (!isUploadLogEnabled()) return
    // This local config is the feedback sub-config and shadows the cached property; a missing
    // sub-config means no upload.
    val config = config.uploadALogConfig?.feedbackUpload ?: return
    if (!config.enable) return

    // Uploads are limited per day by a counter keyed with the start of the current day
    val shouldUpload = when {
      config.times <= 0 -> false
      else -> {
        val startOfDay = getStartOfDayEpoch()
        val key = "key_upload_feedback_$startOfDay"
        // A day's counter starts at 0. With times = 3 the stored value goes 0 → 1 → 2 → 3, so
        // three uploads pass that day and the fourth call is refused.
        val times = LiveLogPrefs.getInt(key, 0)
        if (times < config.times) {
          // The counter is bumped before the upload starts, so an upload that later fails still
          // uses up one of the day's slots.
          LiveLogPrefs.putInt(key, times + 1)
          true
        } else {
          false
        }
      }
    }
    if (!shouldUpload) return
    startUpload("tech_feedback_upload", tutorId)
  }

  private fun getStartOfDayEpoch(): Long {
    val nowEpochSeconds = System.currentTimeMillis() / 1000
    val dayEpochSeconds = 24 * 60 * 60
    // Integer division floors to the start of the UTC day, e.g. 90,000 s becomes 86,400 s, so the
    // counter key changes at UTC midnight rather than local midnight.
    return (nowEpochSeconds / dayEpochSeconds) * dayEpochSeconds
  }

  fun uploadRecentLog(uploadType: String, tutorId: String) {
    val params = JSONObject().apply {
      put("upload_type", uploadType)
      put("device_id", getService<AppInfoService>()?.getDeviceId() ?: "")
      if (tutorId.isNotEmpty()) put("tutor_id", tutorId)
    }
    TutorEventTracker.trackEvent("live_tutor_tech_alog_upload", params)
  }

  private fun launchUpload(block: () -> Unit) {
    GlobalScope.launch(Dispatchers.IO) {
      ToastManager.show("正在上传3小时内日志")
      val expiredIntervalInSeconds = 3 * 60 * 60
      // The window runs from three hours (10,800 s) before now up to now, e.g. now = 1,000,000 s
      // gives a start of 989,200 s.
      val expiredTime = (System.currentTimeMillis() / 1000) - expiredIntervalInSeconds
      val end = System.currentTimeMillis() / 1000
      ApmTracker.uploadLog(
        ALog.sConfig.logDir,
        expiredTime,
        end,
        "dev_upload",
        {
          ALog.i("LiveLogUploadUtil", "ALogHelper.uploadRecentALog() syncFlush")
          ALog.syncFlush()
        }
      ) { success, ret ->
        ALog.i("LiveLogUploadUtil", "ALogHelper.uploadRecentALog() success = $success, ret = $ret")
        if (success) {
          // Only a successful upload reaches block, so uploadRecentLog's tracking event is sent
          // only after logs were uploaded.
          block()
        }
      }
    }
  }
}
