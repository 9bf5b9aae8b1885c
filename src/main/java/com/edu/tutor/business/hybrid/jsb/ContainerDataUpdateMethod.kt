/*
 * Handles the bridge call that stores a stream key and question paper id on the hosting activity's
 * container data. It reads the HybridContainerData from the owning activity when that activity is
 * a HybridContainerHost, and creates one when none exists. It then overwrites both fields from the
 * params map and reports success.
 */
package com.edu.tutor.business.hybrid.jsb

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsContainerDataUpdateMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.edu.tutor.business.hybrid.HybridContainerData
import com.edu.tutor.business.hybrid.xbridge.inner.HybridContainerHost

/**
 * 控制 container 自己的数据
 */
class ContainerDataUpdateMethod : AbsContainerDataUpdateMethodIDL() {

    override fun handle(bridgeContext: BridgeContext, params: ContainerDataUpdateParamModel, callback: CompletionBlock<ContainerDataUpdateResultModel>) {
        updateContainerData(bridgeContext, params, callback)
    }

    fun updateContainerData(bridge: BridgeContext, params: ContainerDataUpdateParamModel, callback: CompletionBlock<ContainerDataUpdateResultModel>) {
        val activity = bridge.ownerActivity

        var saveable = activity as? HybridContainerHost
        var containerData = saveable?.getContainerData()
        // Attaching the new object to the host before the writes below lets the later field
        // assignments reach the stored data.
        if (saveable == null || containerData == null) {
            containerData = HybridContainerData(null, null)
            saveable?.setContainerData(containerData)
        }
        // A missing or null stream_key clears both fields, so a paper id is kept only alongside a
        // stream key.
        if (params.params[KEY_STREAM_KEY] == null) {
            containerData?.streamKey = null
            containerData?.questionPaperId = null
        } else {
            containerData?.streamKey = params.params[KEY_STREAM_KEY].toString()
            // Numeric values are widened or truncated to Long, e.g. 12.9 becomes 12, and an
            // unparsable string such as "abc" yields null.
            containerData?.questionPaperId = when (val obj = params.params[KEY_QUESTION_PAPER_ID]) {
                is Long -> obj
                is Int -> obj.toLong()
                is Double -> obj.toLong()
                is String -> obj.toLongOrNull()
                else -> null
            }
        }
        Logger2.debug("containerDataUpdate", "containerID=${params.containerID}&params=${params.params}")
        callback.onSuccess(c_2.a(ContainerDataUpdateResultModel::class))
    }

    companion object {
        internal const val KEY_STREAM_KEY = "stream_key"
        internal const val KEY_QUESTION_PAPER_ID = "question_paper_id"
    }

}
