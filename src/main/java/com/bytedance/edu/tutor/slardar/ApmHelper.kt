/*
 * Sets up APM monitoring in two steps. initApm feeds the launch config and the Slardar config into
 * a builder chain and passes the built result, together with the Context, to the APM entry object.
 * startMonitor then assembles a runtime config from AppInfoService values, HeaderInfoHelper's
 * header JSON, ApmParamsProvider and the memory widget. It also registers a log callback that
 * prints APM events only on debuggable or local builds.
 */
package com.bytedance.edu.tutor.slardar

import android.content.Context
import com.bytedance.apm.util.t
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.slardar.plugin.LaunchTracer
import com.bytedance.edu.tutor.slardar.plugin.installMemoryWidget
import com.bytedance.edu.tutor.slardar.plugin.SlardarConfig
import org.json.JSONObject

object ApmHelper {
  fun initApm(context: Context) {
    val launchConfig =
      LaunchTracer.buildLaunchConfig()
    val slardarConfig = SlardarConfig.buildApmConfig()
    val builder = com.bytedance.apm.config.b_2.c().b(true).e(true).c(true).a(true)
      .b(1000L).a(300).b(1).c(30000L).a(20000000L)
      .a(launchConfig)
      .a(slardarConfig)
      .d(true)
    com.bytedance.apm.a_2.a().a(context, builder.a())
  }

  fun startMonitor() {
    // When AppInfoService can't be resolved, startMonitor returns silently, so the memory logger
    // below is never registered and nothing is passed to the APM entry object.
    val appInfoService =
      com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class) as AppInfoService? ?: return
    val builder = com.bytedance.apm.config.c_2.a().a(t.a()).a(true).b(true).a(2500L).d(true)
      .a(HeaderInfoHelper.headerJson)
      .d(appInfoService.getChannel())
      .c(appInfoService.getUpdateVersionCode().toString() + "").b(appInfoService.getDeviceId())
      .a(t.a())
      .a(ApmParamsProvider())
      .a(com.monitor.cloudmessage.b_2())
    // installMemoryWidget is applied to the builder before the log callback is set. The lambda
    // forwards each (type, subtype, json) event to onApmLog.
    val aPMConfig = builder.installMemoryWidget()
      .c(true).a { aPMType: String?, aPMSubType: String?, jsonObject: JSONObject? ->
        onApmLog(aPMType, aPMSubType, jsonObject)
      }.a()
    SlardarConfig.registerMemoryLogger()
    com.bytedance.apm.a_2.a().a(aPMConfig)
  }

  /**
   * Uses a Java-class lookup for AppInfoService rather than the one used elsewhere in this file.
   * On null, the same failure message goes both to Logger2 and to a call in com.bytedance.crash.
   */
  private fun onApmLog(aPMType: String?, subType: String?, data: JSONObject?) {
    val appInfoService =
      com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java) as AppInfoService?
    if (appInfoService == null) {
      Logger2.error(
        "ServiceManagerWrapper",
        "Fail to get service: " + AppInfoService::class.java.name
      )
      com.bytedance.crash.f_2.a("Fail to get service: " + AppInfoService::class.java.name)
    }
    // An event is logged only when the service exists and the APK is debuggable or the build is
    // local. In every other case events are dropped without output.
    if (appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal())) {
      if ("APMHelper".isNotEmpty()) {
        Logger2.debug(
          "APMHelper",
          "Apm on log: type=" + aPMType + ", subtype=" + subType + ", data=" + data
        )
      }
    }
  }

  /**
   * Supplies values that APM reads through this provider. headerMap is a computed property, so
   * each call rebuilds the headers from AppLog, and b always returns an empty string.
   */
  class ApmParamsProvider : com.bytedance.apm.core.b_2 {
    override fun a(): Map<String, String> {
      return HeaderInfoHelper.headerMap
    }

    override fun c(): Long {
      val accountService =
        com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class) as AccountService? ?: return 0
      return accountService.getUid()
    }

    override fun b(): String {
      return ""
    }
  }
}
