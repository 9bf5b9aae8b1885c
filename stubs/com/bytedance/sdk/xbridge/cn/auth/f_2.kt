// Stand-in for the maker's bridge auth SDK (com.bytedance.sdk.xbridge.cn.auth): the local storage that the host lends the auth check, by key as text or JSON.
package com.bytedance.sdk.xbridge.cn.auth

import org.json.JSONObject

interface f_2 {
    fun a(key: String): String?
    fun b(key: String): JSONObject?
    fun a(key: String, value: String)
    fun a(key: String, value: JSONObject)
}
