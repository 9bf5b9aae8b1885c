/*
 * Finds a bridge method by name through reflection. It resolves the method's class, calls that
 * class's create function, attaches a ProviderState, and wraps the result with
 * BridgeMethodFactory. When popups are enabled, stateful methods share one cached ProviderState;
 * otherwise each gets a fresh state, and release drops the cache.
 */
package com.bytedance.ies.bullet.base.bridge

import com.SystemApiHooks
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.model.context.ContextProviderFactory
import com.bytedance.ies.bullet.service.base.isPopupEnabled
import com.bytedance.ies.xbridge.model.state.ProviderState
import com.bytedance.sdk.xbridge.cn.protocol.MethodFinder
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.ies.xbridge.IDLXBridgeMethod as XIDLBridgeMethod

/**
 * 反射桥方法类
 */
class ReflectiveBridgeMethodFinder(
    val providerFactory: ContextProviderFactory
) : MethodFinder() {

    init {
        MethodCollector.i(49251)
        MethodCollector.o(49251)
    }

    /**
     * 获取方法
     */
    override fun findMethod(methodName: String): IDLXBridgeMethod? {
        return try {
            val method = findMethodClass(methodName)?.run {
                // The invoke passes a null receiver, so create must be static; if the result is
                // not an XIDLBridgeMethod, the cast throws and the catch below handles it.
                getDeclaredMethod("create").apply { isAccessible = true }.invoke(null) as XIDLBridgeMethod
            } ?: return null
            method.let {
                if (it is StatefulMethod) {
                    if (isPopupEnabled()) {
                        // The cached state is created lazily once and reused by every stateful
                        // method this finder returns until release.
                        if (cachedModel == null) {
                            cachedModel = providerFactory.createProviderState()
                        }
                        it.setProviderState(cachedModel)
                    } else {
                        it.setProviderState(providerFactory.createProviderState())
                    }
                } else {
                    // Non-stateful methods get a new empty ProviderState rather than one from the
                    // factory.
                    it.setProviderState(ProviderState())
                }
            }
            BridgeMethodFactory.wrapIdlXBridgeMethod(method)
        } catch (e: Throwable) {
            SystemApiHooks.logError(
                "XBridge2MethodFinder",
                "### Load method by reflect failed, method name: $methodName"
            )
            null
        }
    }

    private var cachedModel: ProviderState? = null

    /**
     * 释放缓存的ProviderState
     */
    override fun release() {
        // Clearing cachedModel after releasing it makes the next stateful lookup with popups
        // enabled build a new state.
        super.release()
        cachedModel?.release()
        cachedModel = null
    }

    override fun getName(): String = "xbridge2"
}
