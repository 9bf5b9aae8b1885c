/*
 * Lynx-side bridge service contract that keeps its own bridge method list, posts events to a view,
 * builds success responses and injects the bridge.
 */
package com.bytedance.ies.stark.core.jsb

import android.view.View
import com.bytedance.ies.stark.framework.service.IAutoService
import org.json.JSONObject

interface ILynxJSBService : IAutoService {
    fun getLynxBridgeMethod(): MutableList<IBridgeMethod>

    fun addLynxBridgeMethod(method: IBridgeMethod)

    fun postEvent(pluginView: View?, event: String, data: JSONObject?)

    fun buildSuccessfulResponse(data: JSONObject?, msg: String?): JSONObject

    fun injectLynxJSB()
}
