/*
 * Named bridge handler that receives its context and params and replies through the callback.
 */
package com.bytedance.ies.stark.core.jsb

import org.json.JSONObject

interface IBridgeMethod {
    fun handle(bridgeContext: HDTJSBContext, params: JSONObject?, callback: (JSONObject) -> Unit)

    fun getMethodName(): String

    fun setMethodName(methodName: String)
}
