// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): a method with typed param and result models; it turns the page's map into the param model and the result model back into a map.
package com.bytedance.sdk.xbridge.cn.registry.core.a

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.XModels
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel
import java.lang.reflect.ParameterizedType

abstract class a_2<P : XBaseParamModel, R : XBaseResultModel> : IDLXBridgeMethod {

    abstract fun handle(bridgeContext: BridgeContext, params: P, callback: CompletionBlock<R>)

    @Suppress("UNCHECKED_CAST")
    override fun handle(bridgeContext: BridgeContext, params: Map<String, Any?>, callback: IDLXBridgeMethod.Callback) {
        val paramClass = modelClass(0) as Class<P>
        val missing = XModels.missingRequired(paramClass, params)
        if (missing.isNotEmpty()) {
            callback.invoke(result(CODE_PARAM_ERROR, "missing params: " + missing.joinToString(), null))
            return
        }
        val model = XModels.create(paramClass, LinkedHashMap(params))
        try {
            handle(bridgeContext, model, object : CompletionBlock<R> {
                override fun onSuccess(result: R, msg: String) {
                    callback.invoke(result(CODE_SUCCESS, msg, result))
                }

                override fun onFailure(code: Int, msg: String, data: R?) {
                    callback.invoke(result(code, msg, data))
                }
            })
        } catch (t: Throwable) {
            callback.invoke(result(CODE_FAILURE, t.toString(), null))
        }
    }

    private fun result(code: Int, msg: String, data: XBaseResultModel?): Map<String, Any?> =
        mapOf("code" to code, "msg" to msg, "data" to (data?.let { XModels.toPlain(it) } ?: emptyMap<String, Any?>()))

    /** The model class given as type argument [index] where a subclass fixes a_2's type parameters. */
    fun modelClass(index: Int): Class<*> {
        var c: Class<*>? = javaClass
        while (c != null && c.superclass != a_2::class.java) c = c.superclass
        val type = c?.genericSuperclass as? ParameterizedType
        val arg = type?.actualTypeArguments?.getOrNull(index)
        return (arg as? Class<*>) ?: (arg as? ParameterizedType)?.rawType as? Class<*>
            ?: if (index == 0) XBaseParamModel::class.java else XBaseResultModel::class.java
    }

    companion object {
        const val CODE_SUCCESS = 1
        const val CODE_FAILURE = 0
        const val CODE_PARAM_ERROR = -3
    }
}
