package com.bytedance.edu.tutor.xbridge.idl.util

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.sdk.xbridge.cn.registry.core.XModels
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

/** Logs the failure under [tag], then answers the page with [code] and [msg]. */
fun <T : XBaseResultModel> CompletionBlock<T>.onFailureWithLog(tag: String, code: Int, msg: String) {
    Logger2.error(tag, "code=$code msg=$msg")
    onFailure(code, msg)
}

/** Creates the result model of [clazz], lets [fill] set its fields, then answers the page with it. */
fun <T : XBaseResultModel> onSuccessWith(callback: CompletionBlock<T>, clazz: Class<T>, fill: T.() -> Unit) {
    callback.onSuccess(XModels.create(clazz).apply(fill))
}
