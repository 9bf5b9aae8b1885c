/*
 * Serves a lazily built PiaProviderImpl and an optional resource loader to callers that look
 * services up by class through getService. The impl is created on its first lookup and then
 * reused.
 */
package com.bytedance.ies.bullet.pia.provider

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pia.core.api.provider.ServiceProvider
import com.bytedance.pia.core.api.resource.ResourceObserver

class PiaServiceProvider(private val resourceLoader: ButtonDetailClickEvent.ChunkBlockIndexingInfo? = null) : ServiceProvider {

    private val providerLazy: Lazy<PiaProviderImpl>

    private val provider: PiaProviderImpl
        get() {
            MethodCollector.i(47811)
            // The lazy is assigned in init, so the first read here constructs PiaProviderImpl and
            // every later read returns that same instance.
            val value = providerLazy.value
            MethodCollector.o(47811)
            return value
        }

    init {
        MethodCollector.i(47630)
        providerLazy = lazy { PiaProviderImpl() }
        MethodCollector.o(47630)
    }

    override fun <T> getService(type: Class<out T>): T? {
        MethodCollector.i(47894)
        // A ResourceObserver request gets the impl. A ChunkBlockIndexingInfo request gets the
        // constructor argument, which may be null. Any other class yields null.
        val t = when(type) {
            ResourceObserver::class.java -> provider
            ButtonDetailClickEvent.ChunkBlockIndexingInfo::class.java -> resourceLoader
            else -> null
        } as? T
        MethodCollector.o(47894)
        return t
    }

}
