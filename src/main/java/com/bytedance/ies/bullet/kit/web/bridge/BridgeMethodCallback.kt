/*
 * Adapts IBridgeMethod.Callback to the web bridge, so each outcome is sent through
 * webBridge.listener.sendResult under the request's callback id. Nothing is sent when the listener
 * is null. Success passes data through unchanged, while errors are wrapped in a new JSONObject.
 */
package com.bytedance.ies.bullet.kit.web.bridge

import com.bytedance.ies.bullet.service.base.bridge.BridgeProtocol
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod
import com.bytedance.ies.web.jsbridge.JsMsg
import org.json.JSONException
import org.json.JSONObject

internal class BridgeMethodCallback(
    private val bridge: BridgeProtocol,
    private val webBridge: WebBridge,
    private val request: JsMsg
) : IBridgeMethod.Callback {
    override fun onComplete(data: JSONObject) {
        webBridge.listener?.sendResult(bridge as IBridgeMethod, request.callbackId, data)
    }

    /**
     * For example, onError(-1, "denied") sends {"code":-1,"msg":"denied"}.
     */
    override fun onError(code: Int, message: String) {
        try {
            val msg = JSONObject()
            msg.put("code", code)
            msg.put("msg", message)
            webBridge.listener?.sendResult(bridge, request.callbackId, msg)
        } catch (e: JSONException) {
            e.printStackTrace()
            // ignore
        }
    }

    /**
     * This works like the two-argument form, with the caller's data nested under "data".
     */
    override fun onError(code: Int, message: String, data: JSONObject) {
        try {
            val msg = JSONObject()
            msg.put("code", code)
            msg.put("msg", message)
            msg.put("data", data)
            webBridge.listener?.sendResult(bridge as IBridgeMethod, request.callbackId, msg)
        } catch (e: JSONException) {
            e.printStackTrace()
            // ignore
        }
    }
}
