/*
 * Fetches remote settings for the settings library and reports them through a SettingsResponse.
 * The URL from ApiHosts is moved to https, split into host and path, and requested with a GET
 * through a Retrofit service. The JSON reply's "data" object supplies the settings, the vid info
 * and the ctx infos. Every early exit and every thrown error returns the response as first built,
 * without success being set.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.article.common.network.ICommonApi
import com.bytedance.common.utility.StringUtils
import com.bytedance.edu.tutor.ApiHosts
import com.bytedance.frameworks.baselib.network.http.util.CharUtils
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.news.common.settings.api.SettingsRequestService
import com.bytedance.news.common.settings.api.SettingsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.ttnet.utils.RetrofitUtils
import com.ss.android.common.ApiResponseUtils
import org.json.JSONObject

class RemoteSettingsLoader : SettingsRequestService {
  override fun request(): SettingsResponse {
    var result = SettingsResponse()
    try {
      var url = "" + ApiHosts.getSettingsUrl()
      if (!StringUtils.isEmpty(url) && !url.startsWith("https") && url.startsWith("http")) {
        url = url.replace(Regex("http"), "https")
      }
      val urlAndHost = CharUtils.parseUrl(url, null)
      // The first part of the parsed pair is the host. The second part is used as the request
      // path, with "?app=1" appended.
      val host = urlAndHost.first
      val scheme = urlAndHost.second
      val retrofit = RetrofitUtils.createService(host, ICommonApi::class.java)
      val headers = ArrayList<Header>()
      val response = retrofit.get(-1, scheme + "?app=1", headers, true).execute()
      val responseBody = response.body as String?
      if (StringUtils.isEmpty(responseBody)) {
        return result
      }
      val json = JSONObject(responseBody)
      // A body that parses but fails ApiResponseUtils.isSuccess returns the unfilled response.
      if (!ApiResponseUtils.isSuccess(json)) {
        return result
      }
      val data = json.optJSONObject("data")
      if (data != null) {
        result = SettingsResponse()
        result.settingsData = SettingsData(data.optJSONObject("settings"), null)
        result.vidInfo = data.optJSONObject("vid_info")
        result.ctxInfos = data.optString("ctx_infos")
        // success becomes true only here, after a non-null "data" object is found. Missing
        // "settings" or "vid_info" keys leave those values null.
        result.success = true
      }
    } catch (t: Throwable) {
    }
    return result
  }
}
