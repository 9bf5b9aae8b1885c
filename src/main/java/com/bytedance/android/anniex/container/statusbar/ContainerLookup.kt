/*
 * Resolves the container bound to a bridge call. Each finder asks the bridge context's
 * ContextProviderFactory for its ContainerInterface instance and returns it only when it has the
 * wanted type. A null bridge context, a missing provider or instance, or a type mismatch all yield
 * null.
 */
package com.bytedance.android.anniex.container.statusbar

import com.bytedance.android.anniex.base.container.ContainerHost
import com.bytedance.android.anniex.base.container.ContainerInterface
import com.bytedance.android.anniex.container.AnnieXContainer
import com.bytedance.android.anniex.container.StandardContainer
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.context.provider.ContextProviderFactory
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

object ContainerLookup {

    @JvmStatic
    fun findLiteContainer(bridgeContext: BridgeContext?): ContainerInterface? {
        MethodCollector.i(50757)
        // This accepts any ContainerHost, not only lite hosts. MethodCollector.o is called before
        // the early return, so each i call is matched on both paths.
        bridgeContext?.getService(ContextProviderFactory::class.java)?.provideInstance(ContainerInterface::class.java)?.let {
            if (it is ContainerHost) {
                MethodCollector.o(50757)
                return it
            }
        }
        MethodCollector.o(50757)
        return null
    }

    @JvmStatic
    fun findStandardContainer(bridgeContext: BridgeContext?): ContainerInterface? {
        MethodCollector.i(50850)
        bridgeContext?.getService(ContextProviderFactory::class.java)?.provideInstance(ContainerInterface::class.java)?.let {
            // This is the same lookup as findLiteContainer, but a ContainerHost that is not a
            // StandardContainer gives null.
            if (it is StandardContainer) {
                MethodCollector.o(50850)
                return it
            }
        }
        MethodCollector.o(50850)
        return null
    }

    @JvmStatic
    fun findAnnieXContainer(bridgeContext: BridgeContext?): ContainerInterface? {
        MethodCollector.i(50929)
        bridgeContext?.getService(ContextProviderFactory::class.java)?.provideInstance(ContainerInterface::class.java)?.let {
            if (it is AnnieXContainer) {
                MethodCollector.o(50929)
                return it
            }
        }
        MethodCollector.o(50929)
        return null
    }
}
