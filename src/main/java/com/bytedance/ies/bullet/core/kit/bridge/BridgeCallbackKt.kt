/*
 * Lets a TypedBridge be called with an untyped params object and callback. The params are cast to
 * INPUT. A typed callback that forwards every result to the caller's callback goes through
 * wrapCallback before invoke runs.
 */
package com.bytedance.ies.bullet.core.kit.bridge

import com.bytedance.frameworks.apm.trace.MethodCollector

/**
     * invoke with (data, callback)
     */
    inline fun <INPUT, reified OUTPUT> TypedBridge<INPUT, OUTPUT>.invokeWithCallback(
        params: Any,
        callback: TypedBridge.Callback2<*>
    ) {
        // Paired with MethodCollector.o using the same id once invoke returns.
        MethodCollector.i(49061)
        // Each forwarding method passes its arguments on unchanged. OUTPUT values are cast to Any
        // so that the caller's callback, of unknown type, can accept them.
        callback?.let {
            invoke(
                params as INPUT,
                wrapCallback(
                    object : TypedBridge.Callback2<OUTPUT> {
                        @Suppress("UNCHECKED_CAST")
                        override fun onComplete(output: OUTPUT) {
                            (it as TypedBridge.Callback2<Any>).onComplete(output as Any)
                        }

                        override fun onError(code: Int, message: String) {
                            it.onError(code, message)
                        }

                        @Suppress("UNCHECKED_CAST")
                        override fun onError(code: Int, message: String, output: OUTPUT) {
                            (it as TypedBridge.Callback2<Any>).onError(code, message, output as Any)
                        }
                    }
                )
            )
        }
        MethodCollector.o(49061)
    }
