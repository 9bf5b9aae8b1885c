/*
 * Declares the private bridge method bullet.prefetchV2 and leaves handling to subclasses such as
 * PrefetchMethodImpl. Its parameters are read from the key schema, which is required, and the key
 * bid, which is optional. Its result is an empty model.
 */
package com.bytedance.ies.bullet.prefetch2

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.MethodParamKeys
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbstractIDLMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

/**
 * 接受一个对象为入参，其中schema为预拉取的schema, bid可为空
 * 如果bid不为空，带上bid调用预拉取接口，否则调用不带bid的接口
 */
abstract class PrefetchMethod
    : AbstractIDLMethod<PrefetchMethod.PrefetchParams, PrefetchMethod.PrefetchResult>() {

    @ParamModel
    interface PrefetchParams : XBaseParamModel {

        @get:ParamField(
            keyPath = "schema",
            required = true,
            isGetter = true
        )
        /**
         * Required and read through its getter under the key schema, so a bridge call must supply
         * it.
         */
        val schema: String

        @get:ParamField(
            keyPath = "bid",
            required = false,
            isGetter = true
        )
        /**
         * Optional; when it is null, the implementation uses the prefetch call that takes no bid.
         */
        val bid: String?
    }

    @ResultModel
    interface PrefetchResult : XBaseResultModel

    // Getter with no backing field, so every read returns PRIVATE.
    override val access: IDLXBridgeMethod.Access
        get() = IDLXBridgeMethod.Access.PRIVATE

    @field:MethodParamKeys(keys = ["schema", "bid"])
    override val name: String = "bullet.prefetchV2"

    companion object {

        @JvmField
        val defaultParams: Map<String, Any> = mapOf("TicketID" to "26912")
    }

}
