// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.storage.utils): the app's page storage, kept in SharedPreferences as JSON so that a page reads back the type it stored; an item past its expiry time reads as absent.
package com.bytedance.sdk.xbridge.cn.storage.utils

import android.content.Context
import com.bytedance.sdk.xbridge.cn.registry.core.XModels
import org.json.JSONArray
import org.json.JSONObject

class NativeStorageManager private constructor(context: Context) : NativeStorage {
    private val preferences = context.getSharedPreferences("xbridge_storage", Context.MODE_PRIVATE)

    override fun setStorageItem(key: String?, data: Any?, expires: Long?, scope: String?, biz: String?): Boolean {
        if (key == null) return false
        val item = JSONObject().put("data", JSONArray().put(XModels.toJsonValue(data) ?: JSONObject.NULL))
        if (expires != null && expires > 0) item.put("expires", expires)
        return preferences.edit().putString(key, item.toString()).commit()
    }

    override fun getStorageItem(key: String?, scope: String?, biz: String?): Any? {
        val item = preferences.getString(key, null)?.let { JSONObject(it) } ?: return null
        if (item.has("expires") && item.getLong("expires") < System.currentTimeMillis()) {
            removeStorageItem(key)
            return null
        }
        return XModels.jsonToList(item.getJSONArray("data")).firstOrNull()
    }

    override fun removeStorageItem(key: String?): Boolean =
        key != null && preferences.contains(key) && preferences.edit().remove(key).commit()

    override fun getStorageKeys(): Set<String> = preferences.all.keys

    companion object {
        /** The storage of the app that [context] belongs to; all instances share one file. */
        @JvmStatic
        fun getInstance(context: Context): NativeStorageManager = NativeStorageManager(context.applicationContext ?: context)
    }
}
