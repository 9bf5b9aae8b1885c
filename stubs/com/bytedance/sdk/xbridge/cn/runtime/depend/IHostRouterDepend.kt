// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): the routing that the host lends bridge methods: a schema goes to the host's route handlers in order until one takes it, else to its exception handler; closing a view is the host's to do.
package com.bytedance.sdk.xbridge.cn.runtime.depend

import android.content.Context
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

interface IHostRouterDepend {
    fun openSchema(bridgeContext: BridgeContext, schema: String?, extraInfo: Map<String, Any>?, context: Context?): Boolean {
        if (schema.isNullOrEmpty()) return false
        val extra = extraInfo ?: emptyMap()
        if (provideRouteOpenHandlerList(bridgeContext).any { it.a(schema, extra, context) }) return true
        return provideRouteOpenExceptionHandler(bridgeContext)?.a(schema, extra, context) ?: false
    }

    fun provideRouteOpenExceptionHandler(bridgeContext: BridgeContext?): a_2? = null

    fun provideRouteOpenHandlerList(bridgeContext: BridgeContext?): List<a_2> = emptyList()

    fun closeView(bridgeContext: BridgeContext?, url: String?, animated: Boolean): Boolean = false
}
