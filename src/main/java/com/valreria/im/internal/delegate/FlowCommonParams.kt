/*
 * Forwards the CommonParams contract to the requestPayload object from AvSdk's dependencies,
 * captured once when this object is first initialized. toJson and getContentType return the
 * delegate's results unchanged, wrapped in MethodCollector enter and exit calls. A JSONException
 * from the delegate's toJson propagates to the caller.
 */
package com.valreria.im.internal.delegate

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.im.depend.CommonParams
import com.valreria.im.internal.AvSdk
import org.json.JSONException
import org.json.JSONObject

public object FlowCommonParams : CommonParams {

    private val delegate: CommonParams

    init {
        MethodCollector.i(51743)
        delegate = AvSdk.getDepend().requestPayload
        MethodCollector.o(51743)
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        MethodCollector.i(51833)
        val commonParams = delegate.toJson()
        MethodCollector.o(51833)
        return commonParams
    }

    override fun getContentType(): String {
        MethodCollector.i(51820)
        val commonParamsString = delegate.getContentType()
        MethodCollector.o(51820)
        return commonParamsString
    }
}
