/*
 * Builds the common header values used by monitoring. headerJson asks AppLog to fill a map, forces
 * in the aid, and adds os and a pad flag. headerMap turns that JSON into string pairs for APM.
 * Both are computed properties, so every read rebuilds the header from scratch. getAid2 decides
 * the aid value, and NpthHelper's crash parameters use it too.
 */
package com.bytedance.edu.tutor.slardar

import com.bytedance.applog.AppLog
import com.bytedance.bdinstall.Level
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

object HeaderInfoHelper {

  /**
   * Any Throwable raised while building is logged and swallowed. The caller then gets whatever had
   * been put into json so far, which may be an empty object.
   */
  val headerJson: JSONObject
    get() {
      val json = JSONObject()
      try {
        val header: MutableMap<String, String> = LinkedHashMap()
        AppLog.a(AppContext.getContext(), header, true, Level.L1)
        // When AppLog supplies nothing, the result holds only aid, without os or is_pad.
        if (header.isEmpty()) {
          json.put("aid", getAid2())
          ALog.d("HeaderInfoHelper", "param null aid=" + getAid2())
        } else {
          ALog.d("HeaderInfoHelper", "common param aid=" + getAid2())
          ALog.d("HeaderInfoHelper", header.toString())
          // Replaces any aid that AppLog supplied, so the value from getAid2 always wins.
          header["aid"] = getAid2()
          for ((key, value) in header) {
            json.put(key, value)
          }
          json.put("os", "Android")
          json.put("is_pad", com.bytedance.common.utility.d_2.b(AppContext.getContext()))
        }
      } catch (tr: Throwable) {
        ALog.e("HeaderInfoHelper", "error header = null")
      }
      return json
    }

  /**
   * Local builds get the fixed placeholder string. All other builds read the aid from
   * AppInfoService through the Java-class lookup.
   */
  fun getAid2(): String {
    val appInfoService =
      com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class) as AppInfoService?
    return if (appInfoService != null && appInfoService.isLocal()) {
      "YOUR_AID"
    } else {
      com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java).getAid()
    }
  }

  /**
   * Get header map which needed by APM, any exception will return a empty map
   */
  val headerMap: Map<String, String>
    get() = try {
      val headerJson = headerJson
      toStringMap(headerJson)
    } catch (e: Exception) {
      val headerMap: MutableMap<String, String> = LinkedHashMap()
      ALog.e("HeaderInfoHelper", "error when getMapHeader")
      headerMap
    }

  /**
   * Each value is converted with toString, so a boolean is_pad becomes "true" or "false". Because
   * the result is a HashMap, the JSON key order is not kept.
   */
  private fun toStringMap(json: JSONObject): Map<String, String> {
    val headerMap: MutableMap<String, String> = HashMap()
    val jsonObjectKeys = json.keys()
    while (jsonObjectKeys.hasNext()) {
      val jsonKey = jsonObjectKeys.next().toString()
      headerMap[jsonKey] = json[jsonKey].toString()
    }
    return headerMap
  }
}
