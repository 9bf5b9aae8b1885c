/*
 * Answers UploadConfig queries from the AppInfoService, which is looked up again on every call. It
 * falls back to an empty string or false when the lookup returns null.
 */
package com.bytedance.edu.tutor.mediaTool

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.component.Component
import com.bytedance.edu.tutor.upload.UploadConfig
import com.bytedance.news.common.service.manager.lookup.getService

class AppParamsProvider : Component, UploadConfig {
  override fun getAppId(): String {
    return getService(AppInfoService::class)?.getAid() ?: ""
  }

  override fun isBoeEnabled(): Boolean
    = getService(AppInfoService::class)?.isBoe() ?: false

  /**
   * The component name is the channel reported by AppInfoService.
   */
  override fun getComponentName(): String
    = getService(AppInfoService::class)?.getChannel() ?: ""

  /**
   * Toast enablement follows isApkDebuggable().
   */
  override fun isToastEnabled(): Boolean
    = getService(AppInfoService::class)?.isApkDebuggable() ?: false
}
