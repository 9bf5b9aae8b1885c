/*
 * Builds a settings request URL from the stored service config and starts a download of it into
 * the app's files directory, leaving the outcome to SettingsDownloadListener.
 * initLynxSettingsDownloaderAdapter must run first, since enabled and fetchSettings report failure
 * while no config is stored. The shared gson instance is also used by the listener to parse the
 * downloaded JSON.
 */
package com.bytedance.lynx.service.adapter.common.settings

import com.bytedance.lynx.service.adapter.common.util.Md5Hex
import com.bytedance.lynx.service.model.LynxServiceConfig
import com.bytedance.lynx.service.settings.BitmapResult
import com.bytedance.lynx.service.settings.ChunkBlockIndexingInfo
import com.google.gson.Gson
import com.zenlafen.tasm.LynxEnv
import com.zenlafen.tasm.base.LLog
import com.ss.android.socialbase.downloader.downloader.h
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object LynxSettingsDownloaderAdapter : ChunkBlockIndexingInfo {
  internal const val TAG = "LynxSettingsDownloaderAdapter"

  /**
   * Negative codes sent through the callback's Int argument for local failures; the listener sends
   * 0 on success.
   */
  enum class ErrorCode(val value: Int) {
    NOT_INIT(-1),
    CANCELED(-2),
    UNKNOWN(-3),
    EMPTY_FILE(-4),
    INVALID_DATA(-5),
    EMPTY_URL(-6),
  }

  /**
   * Null until initLynxSettingsDownloaderAdapter; getSettingsUrl dereferences it with !! and is
   * only reached after fetchSettings checks isInitial.
   */
  private var lynxServiceConfig: LynxServiceConfig? = null

  @JvmField
  val gson = Gson()

  override fun initLynxSettingsDownloaderAdapter(lynxServiceConfig: LynxServiceConfig) {
    this.lynxServiceConfig = lynxServiceConfig
  }

  override fun enabled(): Boolean {
    if (!isInitial()) {
      LLog.e(TAG, "Please init before call enabled.")
      return false
    }
    return lynxServiceConfig!!.settingsUrl.isNotEmpty()
  }

  /**
   * The listener fills the callback in this order: success flag, request url, error code, message,
   * settings JSON and update time.
   */
  override fun fetchSettings(callback: (Boolean, String?, Int, String?, String?, Long) -> Unit) {
    if (!isInitial()) {
      LLog.e(TAG, "Please init before call fetchSettings.")
      callback(false, null, ErrorCode.NOT_INIT.value, "Please init before call fetchSettings.", null, 0)
      return
    }
    val url = getSettingsUrl()
    if (url.isEmpty()) {
      LLog.e(TAG, "Empty settings url")
      callback(false, null, ErrorCode.EMPTY_URL.value, "Empty settings url.", null, 0)
      return
    }
    // The downloaded file is named after a hash of the request url
    val name = Md5Hex.md5(url) ?: return
    // The hash covers the whole query, including settings_time, so a changed query gives a
    // different file name.
    val config = lynxServiceConfig!!
    val folder = config.context.filesDir.absolutePath + File.separator + "lynx_settings_downloader"
    // The listener gets the same folder and name so it can read the file back once the download is
    // reported done.
    val listener = SettingsDownloadListener(callback, url, File(folder, name))
    LLog.c(TAG, "Start fetch settings with url: $url")
    h.a(config.context).c(url)
                  .a(name).d(folder)
                  .m(true).r(true).a(2)
                  .n(true)
                  .c(20000L)
                  .b(listener).b()
  }

  private fun isInitial(): Boolean {
    return lynxServiceConfig != null
  }

  /**
   * An empty base URL yields empty, which fetchSettings turns into EMPTY_URL; otherwise '?' and
   * eight fixed keys are appended, for example appId 1 gives
   * "caller_name=lynx&os_type=android&aid=1&...".
   */
  private fun getSettingsUrl(): String {
    val config = lynxServiceConfig!!
    val url = config.settingsUrl
    if (url.isEmpty()) {
      return ""
    }
    val aid = encodeUrlParam(config.appId)
    val sdkVersion = encodeUrlParam(LynxEnv.inst().getLynxVersion())
    val versionCode = encodeUrlParam(config.appVersion)
    val deviceId = encodeUrlParam(config.deviceId)
    val channel = encodeUrlParam(config.channel)
    val settingsTime = encodeUrlParam(BitmapResult.getInstance().getSettingsTime().toString())
    val builder = StringBuilder(url)
            .append("?")
            .append("caller_name").append("=").append("lynx").append("&")
            .append("os_type").append("=").append("android").append("&")
            .append("aid").append("=").append(aid).append("&")
            .append("sdk_version").append("=").append(sdkVersion).append("&")
            .append("app_version").append("=").append(versionCode).append("&")
             .append("device_id").append("=").append(deviceId).append("&")
             .append("channel").append("=").append(channel).append("&")
             .append("settings_time").append("=").append(settingsTime)
    return builder.toString()
  }

  /**
   * Null or empty input gives an empty value, so the key still appears as "key=". URLEncoder
   * form-encodes ("a b" becomes "a+b"), while the catch branch only turns spaces into %20.
   */
  private fun encodeUrlParam(param: String?): String {
    if (param.isNullOrEmpty()) {
      return ""
    }
    return try {
      URLEncoder.encode(param, Charsets.UTF_8.name())
    } catch (e: UnsupportedEncodingException) {
      LLog.e(TAG, "encoding url params error: $e")
      param.replace(" ", "%20")
    }
  }
}
