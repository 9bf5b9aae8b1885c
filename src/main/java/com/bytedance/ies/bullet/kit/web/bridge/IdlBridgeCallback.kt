/*
 * Reports IDL generic bridge method outcomes to the page through webBridge.listener.sendResult
 * under the request's callback id, and sends nothing when the listener is null. Success data goes
 * through unchanged, and errors become {"code","msg"}, plus "data" when given. deliverResult and
 * deliverError are public, so results can also be pushed without going through the callback
 * interface.
 */
package com.bytedance.ies.bullet.kit.web.bridge

import com.bytedance.ies.bullet.core.kit.bridge.IIDLGenericBridgeMethod
import com.bytedance.ies.web.jsbridge.JsMsg
import org.json.JSONException
import org.json.JSONObject

internal class IdlBridgeCallback(
    private val bridge: IIDLGenericBridgeMethod<JSONObject, JSONObject>,
    private val webBridge: WebBridge,
    private val request: JsMsg
) : IIDLGenericBridgeMethod.Callback<JSONObject> {

    override fun onComplete(data: JSONObject) {
        deliverResult(data)
    }

    fun deliverResult(data: JSONObject) {
        webBridge.listener?.sendResult(bridge, request.callbackId, data)
    }

    /**
     * This form has no data field, so onError(2, "bad params") sends {"code":2,"msg":"bad
     * params"}.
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

    override fun onError(code: Int, message: String, data: JSONObject) {
        deliverError(code, message, data)
    }

    fun deliverError(code: Int, message: String, data: JSONObject) {
        try {
            val msg = JSONObject()
            msg.put("code", code)
            msg.put("msg", message)
            msg.put("data", data)
            webBridge.listener?.sendResult(bridge, request.callbackId, msg)
        } catch (e: JSONException) {
            e.printStackTrace()
            // ignore
        }
    }
}
