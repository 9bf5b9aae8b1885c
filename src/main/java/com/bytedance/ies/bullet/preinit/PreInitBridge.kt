/*
 * Defines a public bridge method named anniex.preInit that does no work and answers every call
 * with an empty JSON object.
 */
package com.bytedance.ies.bullet.preinit

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.context.provider.ContextProviderFactory
import com.bytedance.ies.bullet.core.kit.bridge.AbstractBridgeMethod
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod
import org.json.JSONObject

class PreInitBridge(providerFactory: ContextProviderFactory) : AbstractBridgeMethod(providerFactory) {

    private val providerFactory: ContextProviderFactory
    override val access: IBridgeMethod.Access
    private val bridgeName: String

    /**
     * getName returns bridgeName, so it must be assigned here before the bridge is looked up by
     * name.
     */
    init {
        MethodCollector.i(48296)
        this.providerFactory = providerFactory
        access = IBridgeMethod.Access.PUBLIC
        bridgeName =  "anniex.preInit"
        MethodCollector.o(48296)
    }

    override fun handle(params: JSONObject, callback: IBridgeMethod.Callback) {
        // params are ignored, and each call completes with a new empty JSONObject.
        callback.onComplete(JSONObject())
    }

    override fun getName(): String {
        return bridgeName
    }
}
