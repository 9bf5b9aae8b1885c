// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): where a method hands back its result.
package com.bytedance.sdk.xbridge.cn.registry.core.model.idl

interface CompletionBlock<T : XBaseResultModel> {
    fun onSuccess(result: T, msg: String = "")

    fun onFailure(code: Int, msg: String = "", data: T? = null)
}
