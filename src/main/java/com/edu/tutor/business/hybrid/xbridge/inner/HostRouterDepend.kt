/*
 * Handles bridge navigation. Opening a schema is left to the interface default. This class
 * supplies the route handlers, an exception handler and its own closeView. The handler list puts
 * innerRouteHandler, which acts only when i.a accepts the schema and a context is present, before
 * defaultRouteHandler, which never claims a schema. exceptionHandler logs the schema and reports
 * it as handled.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.content.Context
import com.bytedance.router.i
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostRouterDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.a_2
import com.ss.android.agilelogger.ALog

class HostRouterDepend : IHostRouterDepend {

    private val logTag = "IHostRouterDependImpl"

    override fun openSchema(
        bridgeContext: BridgeContext,
        schema: String?,
        extraInfo: Map<String, Any>?,
        context: Context?
    ): Boolean {
        return super.openSchema(bridgeContext, schema, extraInfo, context)
    }

    override fun provideRouteOpenExceptionHandler(bridgeContext: BridgeContext?): a_2 {
        return exceptionHandler
    }

    override fun provideRouteOpenHandlerList(bridgeContext: BridgeContext?): List<a_2> {
        return routeOpenHandlers
    }

    override fun closeView(bridgeContext: BridgeContext?, url: String?, animated: Boolean): Boolean {
        ALog.i(logTag, "closeView$url")
        // A null or empty url finishes the bridge's owner activity, or returns false when there is
        // none; any other url is passed to the bullet base helper and its result returned.
        return if (url.isNullOrEmpty()) {
            if (bridgeContext?.ownerActivity == null) {
                return false
            }
            bridgeContext?.ownerActivity?.finish()
            true
        } else {
            com.bytedance.ies.bullet.base.a_2.a(url)
        }
    }

    private val exceptionHandler = object : a_2() {
        // Logs the failing schema and returns true, so it is treated as handled.
        override fun a(schema: String, extraInfo: Map<String, Any>, context: Context?): Boolean {
            ALog.e(logTag, "exceptionHandler:$schema")
            return true
        }
    }

    private val innerRouteHandler = object : a_2() {
        override fun a(schema: String, extraInfo: Map<String, Any>, context: Context?): Boolean {
            // Both checks must pass before a route is built from the context; otherwise the
            // handler returns false with no side effects.
            if (i.a(schema) && context != null) {
                ALog.i(logTag, "innerRouter:$schema")
                i.a(context, schema).a()
                return true
            }
            return false
        }
    }

    // Fallback handler that never consumes the schema.
    private val defaultRouteHandler = object : a_2() {
        override fun a(schema: String, extraInfo: Map<String, Any>, context: Context?): Boolean {
            return false
        }
    }

    /**
     * Must stay below the handlers it lists: properties initialize in declaration order, so moving
     * it above them would put nulls in the list.
     */
    private val routeOpenHandlers = listOf(
        innerRouteHandler,
        defaultRouteHandler
    )
}
