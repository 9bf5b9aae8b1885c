package com.bytedance.edu.tutor.mediaTool

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.component.Component
import com.bytedance.edu.tutor.upload.UploadConfig
import com.bytedance.news.common.service.manager.lookup.getService

/**
 * Values are looked up on every access. A missing service gives "" or false rather than an error.
 */
class AppParamsProvider : Component, UploadConfig {
  override fun getAppId(): String {
    return getService(AppInfoService::class)?.getAid() ?: ""
  }

  override val isBoeEnabled: Boolean
    get() = getService(AppInfoService::class)?.isBoe() ?: false

  override val componentName: String
    get() = getService(AppInfoService::class)?.getChannel() ?: ""

  override val isToastEnabled: Boolean
    get() = getService(AppInfoService::class)?.isApkDebuggable() ?: false
}
