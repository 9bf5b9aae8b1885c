/*
 * Turns download events for one settings request into exactly one call of the callback passed from
 * LynxSettingsDownloaderAdapter. The failure handlers report CANCELED or the exception's details.
 * The success handler reads the file fixed at construction, extracts data.settings as a JSON
 * string and data.settings_time as a long, and reports success.
 */
package com.bytedance.lynx.service.adapter.common.settings

import com.google.gson.JsonElement
import com.zenlafen.tasm.base.LLog
import com.ss.android.socialbase.downloader.d.c_2
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import java.io.File
import java.io.IOException
import kotlin.io.readText
import kotlin.io.use

class SettingsDownloadListener(
  private val callback: (Boolean, String?, Int, String?, String?, Long) -> Unit,
  private val settingsUrl: String?,
  private val file: File
) : c_2() {

  override fun b(downloadInfo: DownloadInfo) {
    super.b(downloadInfo)
    callback(false, settingsUrl, LynxSettingsDownloaderAdapter.ErrorCode.CANCELED.value, "Request be canceled", null, 0)
  }

  override fun a(downloadInfo: DownloadInfo, e: BaseException?) {
    LLog.e(LynxSettingsDownloaderAdapter.TAG, "Download failed: ${e?.toString() ?: "Unknown error."}")
    super.a(downloadInfo, e)
    // With a null exception the code is UNKNOWN (-3) and the message "Unknown error.".
    callback(false, settingsUrl, e?.a ?: LynxSettingsDownloaderAdapter.ErrorCode.UNKNOWN.value, e?.toString() ?: "Unknown error.", null, 0)
  }

  override fun a(downloadInfo: DownloadInfo) {
    super.a(downloadInfo)
    if (!file.isFile || !file.exists()) {
      LLog.e(LynxSettingsDownloaderAdapter.TAG, "Download succeeded but file not exists")
      callback(false, settingsUrl, LynxSettingsDownloaderAdapter.ErrorCode.EMPTY_FILE.value, "Download succeeded but file not exists", null, 0)
      return
    }
    // An IOException while reading becomes null and is reported as INVALID_DATA.
    val content = try {
      file.bufferedReader().use { it.readText() }
    } catch (e: IOException) {
      LLog.e(LynxSettingsDownloaderAdapter.TAG, "Read download data failed: $e")
      null
    }
    if (content == null) {
      callback(false, settingsUrl, LynxSettingsDownloaderAdapter.ErrorCode.INVALID_DATA.value, "Read download data failed", null, 0)
      return
    }
    // Both keep these defaults unless data.settings is present.
    var settingsContent: String? = null
    var updateTime: Long = 0
    try {
      LynxSettingsDownloaderAdapter.gson.fromJson(content, JsonElement::class.java).apply {
        asJsonObject.get("data")?.apply {
          // settings_time is read from the "data" object, next to "settings"
          val data = asJsonObject
          asJsonObject.get("settings")?.apply {
            // A non-empty string is parsed with toLong ("1700" gives 1700); an empty string, a
            // numeric or boolean primitive, or a missing key gives the current time in seconds.
            updateTime = data.getAsJsonPrimitive("settings_time")?.let {
              if (it.isString) {
                it.asString.run {
                  if (isNotEmpty()) {
                    toLong()
                  } else {
                    System.currentTimeMillis() / 1000
                  }
                }
              } else {
                System.currentTimeMillis() / 1000
              }
            } ?: System.currentTimeMillis() / 1000
            settingsContent = asJsonObject.toString()
          }
        }
      }
    } catch (exception: Throwable) {
      LLog.e(LynxSettingsDownloaderAdapter.TAG, "Lynx settings setSettingsWithContent unexpected exception $exception")
    }
    callback(true, settingsUrl, 0, null, settingsContent, updateTime)
  }
}
