/*
 * Supplies the image uploader's UploadConfig by querying AppInfoService and AccountService on
 * every call. It returns an empty string or false whenever a service lookup yields null.
 */
package com.bytedance.edu.tutor.mediaTool

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.component.Component
import com.bytedance.edu.tutor.imageUploader.UploadConfig
import com.bytedance.news.common.service.manager.lookup.getService

class CommonParamsProvider : Component, UploadConfig {
  override fun isBoe(): Boolean {
    return getService(AppInfoService::class)?.isBoe() ?: false
  }

  override fun getComponentName(): String
    = getService(AppInfoService::class)?.getChannel() ?: ""

  /**
   * The uid is converted with toString; a missing account service or a null uid gives an empty
   * string.
   */
  override fun getUid(): String
    = getService(AccountService::class)?.getUid()?.toString() ?: ""

  /**
   * The did value comes from getAid(), the same source AppParamsProvider uses for its app id.
   */
  override fun getDid(): String {
    return getService(AppInfoService::class)?.getAid() ?: ""
  }

  /**
   * Logging follows isLocal(), while toasts follow isApkDebuggable().
   */
  override fun isEnableLog(): Boolean
    = getService(AppInfoService::class)?.isLocal() ?: false

  override fun isShowToast(): Boolean
    = getService(AppInfoService::class)?.isApkDebuggable() ?: false
}
