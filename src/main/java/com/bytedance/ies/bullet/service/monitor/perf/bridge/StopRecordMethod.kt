/*
 * Bridge method "bullet.stopRecord", with private access, ends a recording through
 * RecordManager.stopRecord using the "key" param sent by the caller. It answers with a JSON object
 * whose code is 1 when stopRecord returns true and 0 otherwise.
 */
package com.bytedance.ies.bullet.service.monitor.perf.bridge

import com.bytedance.ies.bullet.core.context.provider.ContextProviderFactory
import com.bytedance.ies.bullet.core.kit.bridge.AbstractBridgeMethod
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod
import com.bytedance.ies.bullet.service.monitor.perf.RecordManager
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod
import org.json.JSONObject

/**
 * 停止监测
 */
class StopRecordMethod(private val providerFactory: ContextProviderFactory) :
        AbstractBridgeMethod(providerFactory), StatefulMethod {

    companion object {
    }

    override val access: IBridgeMethod.Access
        get() = IBridgeMethod.Access.PRIVATE

    override val name: String
        get() = "bullet.stopRecord"

    override fun handle(
        params: JSONObject,
        callback: IBridgeMethod.Callback
    ) {
        // org.json's optString returns an empty string rather than null for a missing key, so this
        // block always runs and the callback is always completed.
        params.optString("key")?.let {
            if (RecordManager.stopRecord(false, it)) {
                callback.onComplete(buildResult(1))
            } else {
                callback.onComplete(buildResult(0))
            }
        }
    }

    /**
     * Wraps the code in a one-field object, for example {"code":1}.
     */
    private fun buildResult(code: Int): JSONObject {
        return JSONObject().apply {
            put("code", code)
        }
    }

}
