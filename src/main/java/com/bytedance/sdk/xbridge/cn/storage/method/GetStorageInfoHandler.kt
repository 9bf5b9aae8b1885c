/*
 * Answers x.getStorageInfo by listing every key held in the native storage tied to the owner
 * activity. handle passes its arguments straight to runGetStorageInfo. That method fetches the
 * keys, copies them into a generated result model and reports through the callback, either as
 * success or as a failure.
 */
package com.bytedance.sdk.xbridge.cn.storage.method

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelGenerator
import com.bytedance.sdk.xbridge.cn.storage.utils.NativeStorageManager

internal class GetStorageInfoHandler : GetStorageInfoMethod() {
    override fun canRunInBackground() = true
    override fun handle(
            bridgeContext: BridgeContext,
            params: GetStorageInfoMethod.ParamModel,
            callback: CompletionBlock<GetStorageInfoMethod.ResultModel>
    ) {
        runGetStorageInfo(bridgeContext, params, callback)
    }

    private fun runGetStorageInfo(
            bridgeContext: BridgeContext,
            params: GetStorageInfoMethod.ParamModel,
            callback: CompletionBlock<GetStorageInfoMethod.ResultModel>
    ) {
        // Without an owner activity no storage instance can be obtained, so the call fails with
        // code 0 rather than returning keys.
        val context = bridgeContext.ownerActivity
        if (context != null) {
            val keys = NativeStorageManager.getInstance(context).getStorageKeys()
            val result = ModelGenerator.genModel(GetStorageInfoMethod.ResultModel::class.java)
            // toList copies the fetched keys into a List, which is the type the result's keys
            // property accepts.
            val resultKeys = keys.toList()
            result.keys = resultKeys
            callback.onSuccess(result)
        } else {
            callback.onFailure(0, "Context not provided in host")
        }
    }
}
