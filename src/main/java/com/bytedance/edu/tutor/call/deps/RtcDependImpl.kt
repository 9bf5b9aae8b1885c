/*
 * Supplies the SDK's common parameters: a fixed JSON object of region flags and a constant content
 * type.
 */
package com.bytedance.edu.tutor.call.deps

import com.bytedance.edu.tutor.call.config.HippoCallLogger
import com.valreria.im.depend.CommonParams
import org.json.JSONException
import org.json.JSONObject

object RtcDependImpl : CommonParams {

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        // Both flags are hard-coded to false, so the JSON is identical on every call.
        val overseaInfo = JSONObject()
        overseaInfo.put("isMediaOversea", false)
        overseaInfo.put("isDataOversea", false)
        return JSONObject().put("is_oversea", overseaInfo)
    }

    override fun getContentType(): String {
        HippoCallLogger.info("FlowImRTCDependImpl", "getEngineBusinessId")
        return "rtcAgent"
    }
}
