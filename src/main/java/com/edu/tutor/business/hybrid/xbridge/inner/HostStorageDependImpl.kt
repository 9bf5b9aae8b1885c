/*
 * Keeps bridge key-value data as JSON text in the "HYBRID_SP" preferences, which are obtained once
 * when the object is built. Writes and removals commit synchronously and return the commit result.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostExternalStorageDepend

/**
 * 宿主外部存储依赖
 * 存储SP
 *
 */
class HostStorageDependImpl  : IHostExternalStorageDepend {
    private val spName = "HYBRID_SP"

    private val preferences = SharedPreferencesCache.getPreferences(AppContext.context(), spName, false)

    override fun readStorageValue(key: String): Any? {
        // A missing key yields "" rather than null. Stored values come back as their JSON text,
        // not decoded.
        return preferences.getString(key, "")
    }

    override fun removeStorageValue(key: String): Boolean {
        return preferences.edit().remove(key).commit()
    }

    override fun setStorageValue(key: String, value: Any?): Boolean {
        // Each value is serialized by JsonConverter before it is stored.
        return preferences.edit().putString(key, value?.let { JsonConverter.toJson(value) }).commit()
    }
}
