// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): a bridge method as the registry holds it.
package com.bytedance.sdk.xbridge.cn.registry.core

interface IDLXBridgeMethod {
    val name: String
    val access: Access

    /** Handles one call: params as the page sent them; the result map goes back through callback. */
    fun handle(bridgeContext: BridgeContext, params: Map<String, Any?>, callback: Callback)

    fun release() {}

    /** Whether the method may run off the main thread. */
    fun canRunInBackground(): Boolean = false

    enum class Access(val value: String) {
        PUBLIC("public"), PROTECT("protected"), PRIVATE("private"), SECURE("secure")
    }

    interface Callback {
        fun invoke(data: Map<String, Any?>)
    }

    interface JsEventDelegate {
        fun sendJsEvent(eventName: String, params: Map<String, Any?>?)
    }
}
