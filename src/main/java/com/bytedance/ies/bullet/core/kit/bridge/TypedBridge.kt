/*
 * Bridge with typed input and output that accepts pre- and post-hooks and reports the result of
 * invoke through a Callback2.
 */
package com.bytedance.ies.bullet.core.kit.bridge

import com.bytedance.ies.bullet.service.base.bridge.BridgeProtocol

interface TypedBridge<INPUT, OUTPUT> : BridgeProtocol {
    fun addPreHook(hook: (Any?) -> Any?)
    fun addPostHook(hook: (Any?) -> Any?)

    fun invoke(input: INPUT, callback: Callback2<OUTPUT>)

    fun wrapCallback(callback: Callback2<OUTPUT>): Callback2<OUTPUT>

    val outputType: Class<*>?

    interface Callback2<OUTPUT> : BridgeProtocol.Callback2 {
        // Error variant that carries an output value alongside the code and message.
        fun onError(code: Int, message: String, output: OUTPUT)

        fun onComplete(output: OUTPUT)

        fun onError(code: Int, message: String)
    }
}
