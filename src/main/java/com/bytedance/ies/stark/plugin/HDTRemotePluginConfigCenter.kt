/*
 * Keeps plugin configs in two in-memory lists, one for configs parsed from the server response and
 * one for locally managed configs. Configs are persisted in StarkGlobalSp under CONFIG_STORAGE_KEY
 * as a JSON object whose "data" array holds each config's JSON. Adding or removing a local config
 * rewrites that array from the local list alone. Storing a parsed remote config appends it only
 * when no equal entry is already stored. provideConfigList first merges stored entries into the
 * local list and then returns the union of both lists, with duplicates removed by equality.
 */
package com.bytedance.ies.stark.plugin

import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.remote.HttpCallback
import com.bytedance.ies.stark.framework.service.remote.HttpException
import com.bytedance.ies.stark.framework.service.remote.IHttpService
import com.bytedance.ies.stark.util.StarkGlobalSp
import com.bytedance.ies.stark.util.SystemUtils
import org.json.JSONArray
import org.json.JSONObject

object HDTRemotePluginConfigCenter {
  /**
   * Resolved on first use; when it is null, getRemotePluginList sends no request.
   */
  private val httpService by lazy {
    ServiceManager.getService(IHttpService::class.java, "CommHttpService")
  }
  private val localConfigList = mutableListOf<RemotePluginConfig>()
  private val remoteConfigList = mutableListOf<RemotePluginConfig>()

  fun getRemotePluginList() {
    // The request body carries the app id and the device id.
    httpService?.post("/get_mobile_plugin_list", JSONObject().apply {
      put("appId", SystemUtils.getAid())
      put("did", SystemUtils.getDid())
    }, object : HttpCallback<List<RemotePluginConfig>>() {
      override fun onSuccess(data: List<RemotePluginConfig>) {
        super.onSuccess(data)
      }

      override fun onFailed(e: HttpException) {
        super.onFailed(e)
      }
    })
  }

  /**
   * Missing fields become empty strings through optString. An entry already in the remote list is
   * appended to it again, but storeConfig skips it.
   */
  private fun parsePluginConfigResponse(dataJson: JSONArray) {
    if (dataJson.length() > 0) {
      for (i in 0 until dataJson.length()) {
        val jsonObject = dataJson.getJSONObject(i)
        val name = jsonObject.optString("name")
        val type = jsonObject.optString("type")
        val url = jsonObject.optString("url")
        val config = RemotePluginConfig(type, url, name)
        storeConfig(config)
        remoteConfigList.add(config)
      }
    }
  }

  private fun storeConfig(config: RemotePluginConfig) {
    val configJson = config.toJson()
    val str = StarkGlobalSp.getString("CONFIG_STORAGE_KEY", "{}")
    // With the default "{}" there is no "data" key, so the else branch starts a new one-element
    // array.
    val json = if (str != null) JSONObject(str) else null
    if (json != null && json.has("data")) {
      val jsonData = json.optJSONArray("data")
      jsonData?.let {
        for (index in 0 until it.length()) {
          val item = RemotePluginConfig.fromJson(it.getJSONObject(index))
          // Each stored entry is decoded before comparing, and a match returns without writing
          // anything.
          if (item == config) {
            // already stored
            return
          }
        }
        jsonData.put(configJson)
      }
      json.put("data", jsonData)
    } else if (json != null) {
      val jsonData = JSONArray().apply {
        put(configJson)
      }
      json.put("data", jsonData)
    }
    StarkGlobalSp.putString("CONFIG_STORAGE_KEY", json.toString())
  }

  /**
   * Overwrites storage with the local list only, so entries stored earlier by storeConfig that are
   * not in the local list are lost.
   */
  private fun flushLocalConfig() {
    val str = StarkGlobalSp.getString("CONFIG_STORAGE_KEY", "{}")
    val json = JSONObject()
    val jsonData = JSONArray()
    localConfigList.forEach {
      jsonData.put(it.toJson())
    }
    json.put("data", jsonData)
    StarkGlobalSp.putString("CONFIG_STORAGE_KEY", json.toString())
  }

  /**
   * Storage is read first so that entries persisted in earlier sessions reach the local list.
   * Remote entries come first in the result because the set keeps insertion order.
   */
  fun provideConfigList(): List<RemotePluginConfig> {
    readLocalStorageConfig()
    val configSet = mutableSetOf<RemotePluginConfig>()
    configSet.addAll(remoteConfigList)
    configSet.addAll(localConfigList)
    return configSet.toList()
  }

  fun provideFakeConfigList() = mutableListOf<RemotePluginConfig>().also {
    it.add(RemotePluginConfig("webview", " http://203.0.113.10:5568/demo.html", "Tester"))
  }

  /**
   * Removing an equal entry before adding it moves that entry to the end of the list and keeps
   * this instance in its place.
   */
  fun addConfig(config: RemotePluginConfig) {
    localConfigList.run {
      if (contains(config)) {
        remove(config)
      }
      add(config)
    }
    flushLocalConfig()
  }

  /**
   * Storage is rewritten even when no equal entry was present.
   */
  fun removeConfig(config: RemotePluginConfig) {
    localConfigList.run {
      if (contains(config)) {
        remove(config)
      }
    }
    flushLocalConfig()
  }

  /**
   * Adds only stored entries that have no equal in the local list. Existing in-memory entries are
   * kept, and none are removed here.
   */
  private fun readLocalStorageConfig() {
    val str = StarkGlobalSp.getString("CONFIG_STORAGE_KEY", "{}")
    val json = if (str != null) JSONObject(str) else null
    json?.let {
      val jsonArray = json.optJSONArray("data")
      jsonArray?.run {
        if (jsonArray.length() > 0) {
          for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val name = jsonObject.optString("name")
            val type = jsonObject.optString("type")
            val url = jsonObject.optString("url")
            val descConfig = RemotePluginConfig(type, url, name)
            val temp = localConfigList.firstOrNull { conf ->
              conf == descConfig
            }
            if (temp == null) {
              localConfigList.add(descConfig)
            }
          }
        }
      }
    }
  }


}
