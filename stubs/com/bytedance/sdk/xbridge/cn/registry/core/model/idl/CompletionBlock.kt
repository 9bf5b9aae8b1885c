// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): where a method hands back its result.
package com.bytedance.sdk.xbridge.cn.registry.core.model.idl

interface CompletionBlock<T : XBaseResultModel> {
    fun onSuccess(result: T, msg: String = "")

    fun onFailure(code: Int, msg: String = "", data: T? = null)

    /** The short forms some methods answer with. */
    fun success(result: T, msg: String = "") = onSuccess(result, msg)

    fun failure(code: Int, msg: String = "", data: T? = null) = onFailure(code, msg, data)

    fun a(result: T) = onSuccess(result)

    fun finish(result: T) = onSuccess(result)

    fun fail(code: Int, msg: String = "") = onFailure(code, msg)

    fun a(code: Int, msg: String) = onFailure(code, msg)
}
