/*
 * Models one JS bridge call from a web or Lynx container, holding the call's identity, arguments,
 * timing and weakly held container view together with the response once it arrives. toJSONObject
 * flattens the request and its response into a single JSON record. It marks the record as mock
 * when the response's raw data carries an hdt_proxy key.
 */
package com.bytedance.ies.stark.core.jsb

import android.view.View
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class JsbRequest {

    // Request的Id
    var id: String? = null

    // JS请求的API名称
    var methodName: String? = null

    // JS传递的参数
    var params: JSONObject? = null

    // JS Bridge请求类型，用于区分Event
    var type: String? = "call"

    // Web SDK的版本
    var sdk: String? = null

    // Webview/Lynx等
    var containerType: String? = null

    // Bridge被调用的起始时间
    var startTime: Long = System.currentTimeMillis()

    // 弱引用网页/原生应用的容器
    var target: WeakReference<View>? = null

    // JS Bridge请求的响应
    var response: JsbResponse? = null

    var isRunningMainThread: Boolean? = null

    var namespace: String? = null

    var appId: String? = null

    var isExpanded = false

    /**
     * JSONObject.put with a null value removes the key, so a null id, params or response leaves
     * those keys out of the result.
     */
    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("methodName", methodName)
            // callId repeats id, so both keys always hold the same value.
            put("callId", id)
            put("request", params)
            // Any type other than exactly "event", including null, is reported as "Call".
            put("source", if (type == "event") "Event" else "Call")
            // 响应原始数据含有hdt_proxy时视为mock
            var isHdtMock = "false"
            if (response != null && response!!.rawData != null) {
                val responseRawDataJSONObject = response!!.rawData
                if (responseRawDataJSONObject!!.has("hdt_proxy")) {
                    isHdtMock = "true"
                }
            }
            // The mock flag is stored as the string "true" or "false", not as a JSON boolean.
            put("mock", isHdtMock)
            put("response", response?.rawData)
            put("startTime", startTime)
            // endTime comes only from the response, so a request without one has no end time in
            // the record.
            put("endTime", response?.endTime)
        }
    }
}
