// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.storage.method): x.setStorageItem, x.getStorageItem and x.removeStorageItem over the app's page storage of the calling activity.
package com.bytedance.sdk.xbridge.cn.storage.method

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelGenerator
import com.bytedance.sdk.xbridge.cn.storage.utils.NativeStorage
import com.bytedance.sdk.xbridge.cn.storage.utils.NativeStorageManager

private inline fun <R : XBaseResultModel> withStorage(bridgeContext: BridgeContext, callback: CompletionBlock<R>, block: (NativeStorage) -> Unit) {
    val context = bridgeContext.ownerActivity ?: return callback.onFailure(0, "Context not provided in host")
    block(NativeStorageManager.getInstance(context))
}

internal class SetStorageItemHandler : SetStorageItemMethod() {
    override fun handle(bridgeContext: BridgeContext, params: ParamModel, callback: CompletionBlock<ResultModel>) =
        withStorage(bridgeContext, callback) {
            if (it.setItem(null, params.key, params.data, null, null, params.biz)) callback.onSuccess(ModelGenerator.genModel(ResultModel::class.java))
            else callback.onFailure(0, "the item was not stored")
        }
}

internal class GetStorageItemHandler : GetStorageItemMethod() {
    override fun handle(bridgeContext: BridgeContext, params: ParamModel, callback: CompletionBlock<ResultModel>) =
        withStorage(bridgeContext, callback) {
            callback.onSuccess(ModelGenerator.genModel(ResultModel::class.java).apply { data = it.getItem(null, params.key, null, params.biz) })
        }
}

internal class RemoveStorageItemHandler : RemoveStorageItemMethod() {
    override fun handle(bridgeContext: BridgeContext, params: ParamModel, callback: CompletionBlock<ResultModel>) =
        withStorage(bridgeContext, callback) {
            if (it.removeItem(null, params.key)) callback.onSuccess(ModelGenerator.genModel(ResultModel::class.java))
            else callback.onFailure(0, "no item under the key")
        }
}
