/*
 * Interface with one method that receives a key and a JSONObject.
 */
package com.bytedance.android.sdk.bdticketguard

import org.json.JSONObject

interface JsonCallback {
    fun onJson(key: String, json: JSONObject)
}
