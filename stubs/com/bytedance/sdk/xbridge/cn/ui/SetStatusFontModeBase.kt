// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.ui): the declaration of x.setStatusFontMode, which answers the status bar's font colour mode; it turns the page's map into the param model and the answer back into a map.
package com.bytedance.sdk.xbridge.cn.ui

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.XModels
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class SetStatusFontModeBase : IDLXBridgeMethod {
    override val name: String = "x.setStatusFontMode"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PROTECT

    abstract fun handle(bridgeContext: BridgeContext, model: XBaseParamModel, callback: CompletionBlock<*>)

    override fun handle(bridgeContext: BridgeContext, params: Map<String, Any?>, callback: IDLXBridgeMethod.Callback) {
        val model = XModels.create(SetStatusFontModeParams::class.java, LinkedHashMap(params))
        handle(bridgeContext, model, object : CompletionBlock<SetStatusFontModeResult> {
            override fun onSuccess(result: SetStatusFontModeResult, msg: String) = answer(1, msg, result)

            override fun onFailure(code: Int, msg: String, data: SetStatusFontModeResult?) = answer(code, msg, data)

            private fun answer(code: Int, msg: String, data: SetStatusFontModeResult?) =
                callback.invoke(mapOf("code" to code, "msg" to msg, "data" to (data?.let { XModels.toPlain(it) } ?: emptyMap<String, Any?>())))
        })
    }

    interface SetStatusFontModeParams : XBaseParamModel

    interface SetStatusFontModeResult : XBaseResultModel {
        /** "dark" or "light": the colour of the status bar's text and icons. */
        var statusFontMode: String?
    }
}
