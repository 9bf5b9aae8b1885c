/*
 * Adapts three kinds of bridge method to the sdk's IDLXBridgeMethod by wrapping them. When the
 * source method also implements StatefulMethod, each factory function picks a stateful subclass,
 * so the returned object is itself a StatefulMethod and its release reaches the wrapped method.
 * The stateful XBridge and IDL variants also release and detach the method's provider state before
 * releasing the method, but only while resource caching is enabled.
 */
package com.bytedance.ies.bullet.base.bridge

import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod
import com.bytedance.ies.bullet.service.base.isResourceCacheEnabled
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.base.BaseStatefulIdlXBridgeMethod
import com.bytedance.ies.xbridge.base.BaseStatefulXBridgeMethod
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

/**
 * 桥方法包装类
 */
object BridgeMethodFactory {

    /**
     * IBridgeMethod -> IDLXBridgeMethod
     */
    fun wrapBridgeMethod(method: IBridgeMethod): IDLXBridgeMethod {
        // The wrapper type is chosen only by whether the source instance implements
        // StatefulMethod.
        return when (method) {
            is StatefulMethod ->
                StatefulBridgeMethod(method)
            else ->
                BridgeMethodWrapper(method)
        }
    }

    /**
     * XBridgeMethod -> IDLXBridgeMethod
     */
    fun wrapXBridgeMethod(method: XBridgeMethod): IDLXBridgeMethod {
        return when (method) {
            is StatefulMethod ->
                StatefulXBridgeMethod(method)
            else ->
                XBridgeMethodWrapper(method)
        }
    }

    fun wrapIdlXBridgeMethod(method: com.bytedance.ies.xbridge.IDLXBridgeMethod): com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod {
        return when (method) {
            is StatefulMethod ->
                StatefulIdlXBridgeMethod(method)
            else ->
                IdlXBridgeMethodWrapper(method)
        }
    }

    private class StatefulBridgeMethod(
        private val bridgeMethod: IBridgeMethod
    ) : BridgeMethodWrapper(bridgeMethod), StatefulMethod {
        /**
         * Forwards release to the wrapped method only, with no provider-state handling, unlike the
         * other two stateful variants.
         */
        override fun release() {
            bridgeMethod.release()
        }
    }

    private class StatefulXBridgeMethod(
        private val xBridgeMethod: XBridgeMethod
    ) : XBridgeMethodWrapper(xBridgeMethod), StatefulMethod {
        override fun release() {
            // The safe cast means the provider state is released only for
            // BaseStatefulXBridgeMethod instances, while setProviderState(null) runs for any
            // XBridgeMethod; both happen before the method's own release.
            if (isResourceCacheEnabled()) {
                (xBridgeMethod as? BaseStatefulXBridgeMethod)?.providerState?.release()
                xBridgeMethod.setProviderState(null)
            }
            xBridgeMethod.release()
        }
    }

    private class StatefulIdlXBridgeMethod(
        private val idlXBridgeMethod: com.bytedance.ies.xbridge.IDLXBridgeMethod
    ) : IdlXBridgeMethodWrapper(idlXBridgeMethod), StatefulMethod {
        override fun release() {
            // The same order as StatefulXBridgeMethod: release the state if it is a
            // BaseStatefulIdlXBridgeMethod, detach it, then release the method.
            if (isResourceCacheEnabled()) {
                (idlXBridgeMethod as? BaseStatefulIdlXBridgeMethod)?.providerState?.release()
                idlXBridgeMethod.setProviderState(null)
            }
            idlXBridgeMethod.release()
        }
    }
}
