/*
 * Keeps the most recent JSON result and forwards it to the optional callback. getResultData
 * returns that stored result, or the superclass value if no result has arrived yet.
 */
package com.bytedance.ies.bullet.kit.web.bridge

import com.bytedance.ies.bullet.core.kit.bridge.Callback
import com.bytedance.sdk.xbridge.cn.platform.web.WebPlatformBridge
import com.bytedance.ies.bullet.core.kit.bridge.BridgeCallback
import org.json.JSONObject

class BridgeResultHandler(
    webBridge: WebPlatformBridge,
    private val callback: Callback?
) : BridgeCallback<JSONObject>(webBridge) {
    private var result: JSONObject? = null

    override fun onResult(jsonObject: JSONObject) {
        deliverResult(jsonObject)
    }

    fun deliverResult(data: JSONObject) {
        result = data
        callback?.invoke(data)
    }

    public override fun getResultData(): JSONObject {
        return result ?: super.getResultData()
    }
}
