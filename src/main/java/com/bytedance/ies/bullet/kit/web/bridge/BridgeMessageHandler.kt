/*
 * Turns each incoming web JS bridge message into a bridge method call and routes the outcome back
 * to the page. The JS params object gets a "jsMsg" entry with the message metadata and a "res"
 * entry. Dispatch then depends on the bridge kind: an IBridgeMethod is handled with a
 * BridgeMethodCallback. Any other bridge is treated as an IDL generic method, wrapped with
 * ToJsonConverter and FromJsonConverter hooks, and answered through IdlBridgeCallback. Every reply
 * ends in webBridge.listener.sendResult, keyed by the message callback id.
 */
package com.bytedance.ies.bullet.kit.web.bridge

import com.bytedance.ies.bullet.core.kit.bridge.IIDLGenericBridgeMethod
import com.bytedance.ies.bullet.core.kit.bridge.invokeWithCallback
import com.bytedance.ies.bullet.service.base.bridge.BridgeProtocol
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod
import com.bytedance.ies.web.jsbridge.JsMethodHandler
import com.bytedance.ies.web.jsbridge.JsMsg
import com.bytedance.ies.xbridge.BridgeDataConverterHolder
import org.json.JSONException
import org.json.JSONObject

internal class BridgeMessageHandler(
    private val bridge: BridgeProtocol,
    private val webBridge: WebBridge
) : JsMethodHandler {


    private val extras: MutableMap<String, Any> = mutableMapOf()

    override fun call(msg: JsMsg, res: JSONObject) {

        // A message without params still gets a fresh object, so the metadata added below always
        // has a target.
        val jsMessageJson = msg.params ?: JSONObject()
        try {
            val jsMsgItemJson = JSONObject()
            jsMsgItemJson.put("type", msg.type)
            jsMsgItemJson.put("func", msg.func)
            jsMsgItemJson.put("callback_id", msg.callbackId)
            jsMsgItemJson.put("version", msg.version)
            jsMsgItemJson.put("needCallback", msg.needCallback)
            jsMsgItemJson.put("permissionGroup", msg.permissionGroup)
            jsMessageJson.put("jsMsg", jsMsgItemJson)
            jsMessageJson.put("res", res)
        } catch (e: JSONException) {
            e.printStackTrace()
            // ignore
        }


        // A bridge that is not an IBridgeMethod must implement IIDLGenericBridgeMethod, because
        // the cast in the else branch throws ClassCastException outside the try that guards the
        // call.
        when (bridge) {
            is IBridgeMethod -> {
                extras["bridge_type"] = "BULLET_BRIDGE"
                (bridge as? IBridgeMethod)?.handle(jsMessageJson, BridgeMethodCallback(bridge, webBridge, msg))
            }

            else -> {
                extras["bridge_type"] = "IDL_XBRIDGE"
                val typedBridge = bridge as IIDLGenericBridgeMethod<JSONObject, JSONObject>
                val toConverter = BridgeDataConverterHolder.getConverter(JSONObject::class.java, Map::class.java)
                val fromConverter = BridgeDataConverterHolder.getConverter(Map::class.java, JSONObject::class.java)

                // The pre hook uses the JSONObject-to-Map converter and the post hook uses the
                // Map-to-JSONObject converter, both looked up from BridgeDataConverterHolder
                // above.
                typedBridge.addPreHook(ToJsonConverter(toConverter, typedBridge))

                typedBridge.addPostHook(FromJsonConverter(fromConverter, typedBridge))
                try {
                    typedBridge.invokeWithCallback(jsMessageJson, IdlBridgeCallback(typedBridge, webBridge, msg))
                } catch (t: Throwable) {
                    // any failure of the call is sent back as an error result
                    try {
                        // A synchronous throw becomes {"code":0,"msg":t.toString()}, so
                        // IllegalStateException("x") yields the msg
                        // "java.lang.IllegalStateException: x".
                        val result = JSONObject()
                        result.put("code", 0)
                        result.put("msg", t.toString())
                        webBridge.listener?.sendResult(typedBridge, msg.callbackId, result)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // This runs after dispatch and replaces the flag sent from JS with the bridge's own
        // needCallback, whose JS value was already copied into jsMsg.
        msg.needCallback = this.bridge.needCallback
    }

}
