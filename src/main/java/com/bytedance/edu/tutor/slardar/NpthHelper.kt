/*
 * Sets up crash reporting through Npth and reacts to crashes. initNpth first applies three
 * optional switches from business settings, each defaulting to true when unset. If AppInfoService
 * is available, it then names the process, initializes Npth with NpthCommonParams and registers
 * NpthCrashCallback for all crash types. When ALog is ready, it also hooks ALog collection with
 * NpthLogFlusher. On a crash, the callback writes a report through logCrash, attaches user data
 * for out-of-memory crashes, and relaunches the app through restartApp for one specific
 * SecurityException.
 */
package com.bytedance.edu.tutor.slardar

import android.content.Context
import android.content.Intent
import com.bytedance.crash.AttachUserData
import com.bytedance.crash.CrashType
import com.bytedance.crash.ICommonParams
import com.bytedance.crash.ICrashCallback
import com.bytedance.crash.Npth
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.platform.godzilla.common.Logger
import com.ss.android.agilelogger.ALog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NpthHelper {
  fun initNpth(context: Context) {
    val businessConfigSettingsData =
      com.bytedance.news.common.settings.f.a(TutorBusinessSettings::class.java).settingsData
    // Missing settings or a missing npthEntity skip all three switches, but Npth initialization
    // below still proceeds.
    if (businessConfigSettingsData != null) {
      val npthEntity = businessConfigSettingsData.npthEntity
      if (npthEntity != null) {
        // With the elvis defaults, a null field enables its feature. The log line prints the raw
        // fields, so it can show null where true was actually applied.
        com.bytedance.crash.j_2.c(
          npthEntity.allowBlockStack
            ?: true
        )
        com.bytedance.crash.j_2.b(
          npthEntity.openNewAnrMonitor
            ?: true
        )
        com.bytedance.crash.j_2.d(
          npthEntity.anrImprovementOpt
            ?: true
        )
        Logger2.info(
          "NPTHHelper",
          "init NPTHHelper allowBlockStack=" + npthEntity.allowBlockStack + " " + "openNewAnrMonitor=" + npthEntity.openNewAnrMonitor + " " + "anrImprovementOpt=" + npthEntity.anrImprovementOpt
        )
      }
    }
    val appInfoService =
      com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class) as AppInfoService? ?: return
    Npth.setCurProcessName(AppContext.getCurrentProcessName())
    Npth.init(AppContext.getApplication(), NpthCommonParams(appInfoService), true, true, true)
    Npth.registerCrashCallback(NpthCrashCallback(), CrashType.ALL)
    // ALog collection is hooked only if ALog has already initialized successfully, so ALog must be
    // set up before initNpth for logs to be collected.
    if (ALog.isInitSuccess()) {
      Npth.enableALogCollector(
        ALog.sConfig.f,
        NpthLogFlusher(),
        com.bytedance.crash.a.b_2()
      )
    }
  }

  /**
   * Builds a multi-line report in this order: the time, then thread name and id followed by a
   * blank line when a thread is given, then the type, then the message when present. A failure
   * while building is logged under CrashMonitor rather than thrown, so it does not escape into the
   * crash callback.
   */
  fun logCrash(type: CrashType?, message: String?, thread: Thread?) {
    try {
      val sb = StringBuilder()
      sb.append("crash occurs!\n")
      sb.append("crash-time:")
      sb.append(currentTimeString()).append("\n")
      if (thread != null) {
        sb.append("thread-name:").append(thread.name)
          .append("\n")
        sb.append("thread-id:").append(thread.id).append("\n")
        sb.append("\n")
      }
      sb.append("crash-type:").append(type).append("\n")
      if (message != null) {
        sb.append(message).append("\n")
      }
      Logger2.error("NPTHHelper", sb.toString())
    } catch (e: Throwable) {
      Logger2.error("CrashMonitor", "registerCrashCallback error", e)
    }
  }

  /**
   * Formats with the device default locale. If formatting fails, the crash-time field is left
   * empty.
   */
  private fun currentTimeString(): String {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return try {
      format.format(Date())
    } catch (e: Exception) {
      ""
    }
  }

  /**
   * Starts the launch activity in a fresh task, because makeRestartActivityTask clears any
   * existing one, and then ends the process with exit code 0. A missing context or launch intent
   * is logged and returns without exiting. Exceptions are logged, and the process keeps running.
   */
  fun restartApp() {
    try {
      val application: Context? = AppContext.getContext()
      if (application == null) {
        Logger.a("NPTHHelper", "restart, application == null")
        return
      }
      val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)
      if (intent == null) {
        Logger2.error("NPTHHelper", "restart, intent == null")
        return
      }
      val restartIntent = Intent.makeRestartActivityTask(intent.component)
      application.startActivity(restartIntent)
      Logger2.error("NPTHHelper", "restart success then exit")
      Runtime.getRuntime().exit(0)
    } catch (e: Exception) {
      Logger2.error("NPTHHelper", "restartAPP error:$e")
    }
  }

  /**
   * Gives Npth the identifying parameters for crash reports. The aid comes from
   * HeaderInfoHelper.getAid2 and the remaining fields from the AppInfoService passed in at init.
   * Session, patch and plugin info are reported as null.
   */
  internal class NpthCommonParams internal constructor(private val service: AppInfoService) :
    ICommonParams {
    override fun getCommonParams(): Map<String, Any> {
      val commonParams: MutableMap<String, Any> = LinkedHashMap()
      commonParams["aid"] = HeaderInfoHelper.getAid2()
      commonParams["channel"] = service.getChannel()
      commonParams["app_version"] = service.getVersionName()
      commonParams["version_code"] = service.getVersionCode()
      commonParams["update_version_code"] = service.getUpdateVersionCode()
      return commonParams
    }

    override fun getDeviceId(): String {
      return service.getDeviceId()
    }

    override fun getUserId(): Long {
      // Reports 0 as the user id when AccountService can't be resolved.
      val accountService =
        com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class) as AccountService? ?: return 0
      return accountService.getUid()
    }

    override fun getSessionId(): String? {
      return null
    }

    override fun getPatchInfo(): List<String>? {
      return null
    }

    override fun getPluginInfo(): Map<String, Int>? {
      return null
    }
  }

  internal class NpthCrashCallback : ICrashCallback {
    /**
     * Both checks below match substrings of the crash text, so a null crash string skips the
     * user-data attachment and the restart.
     */
    override fun onCrash(type: CrashType, crash: String?, thread: Thread?) {
      logCrash(type, crash, thread)
      Logger2.error(
        "NPTHHelper",
        "crash Happened!: type=" + type + ", crash=" + crash + ", thread=" + thread
      )
      if (crash != null && crash.contains("OutOfMemoryError")) {
        // For out-of-memory crashes, registers an attachment provider for the same crash type.
        Npth.addAttachUserData(NpthUserDataProvider(), type)
      }
      // Relaunch the app for this SecurityException
      if (crash != null && crash.contains("java.lang.SecurityException: Unable to find app for caller")) {
        // restartApp ends the process on success, so nothing after this call should be expected to
        // run.
        restartApp()
      }
    }

    internal class NpthUserDataProvider : AttachUserData {
      override fun getUserData(type: CrashType?): Map<String, String> {
        // Returns a new empty map on every call.
        val retMap: MutableMap<String, String> = LinkedHashMap()
        return retMap
      }
    }
  }

  /**
   * Flush hook handed to Npth's ALog collector. Its a method triggers an asynchronous ALog flush.
   */
  internal class NpthLogFlusher : com.bytedance.crash.a.c_2 {
    override fun a() {
      ALog.asyncFlush()
    }
  }
}
