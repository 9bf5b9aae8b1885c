/*
 * Answers x.getClipboardData with the text of the first clipboard item and returns it through the
 * completion callback. Building an instance registers the class with BridgeRegistry along with its
 * param and result model classes. handle passes straight to readClipboard, which needs an owner
 * activity, gets the clip from DependencyRegistry.clipboardDependency and turns empty text into
 * null. Any exception becomes a failure with code 0.
 */
package com.bytedance.sdk.xbridge.cn.clipboard.impl

import android.os.Build
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sdk.xbridge.cn.BridgeMethodDescriptor
import com.bytedance.sdk.xbridge.cn.BridgeRegistry
import com.bytedance.sdk.xbridge.cn.clipboard.api.GetClipboardBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.util.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.runtime.depend.DependencyRegistry

/**
 * 读取剪切板数据
 */
class GetClipboardHandler : GetClipboardBridgeMethod() {

    /**
     * This runs on every construction, so each new instance repeats the registration with the same
     * descriptor.
     */
    init {
        MethodCollector.i(46709)
        BridgeRegistry.registerMethod(
            javaClass,
            BridgeMethodDescriptor(GetClipboardBridgeMethod.GetClipboardParams::class.java, GetClipboardBridgeMethod.GetClipboardResult::class.java)
        )
        MethodCollector.o(46709)
    }

    /**
     * 实现父类方法，入参params类型为GetClipboardBridgeMethod.GetClipboardParams
     */
    override fun handle(
        bridgeContext: BridgeContext,
        params: GetClipboardBridgeMethod.GetClipboardParams,
        callback: CompletionBlock<GetClipboardBridgeMethod.GetClipboardResult>
    ) {
        readClipboard(bridgeContext, params, callback)
    }

    fun readClipboard(
        bridgeContext: BridgeContext,
        params: GetClipboardBridgeMethod.GetClipboardParams,
        callback: CompletionBlock<GetClipboardBridgeMethod.GetClipboardResult>
    ) {
        MethodCollector.i(46774)
        try {
            val context = bridgeContext.ownerActivity
            // Without an owner activity there is nothing to read the clipboard through, so the
            // call fails with code 0 before any lookup.
            if (context == null) {
                callback.onFailure(0, "context is null")
                MethodCollector.o(46774)
                return
            }
            val clip = DependencyRegistry.clipboardDependency?.b(
                context, bridgeContext, this@GetClipboardHandler.name
            )

            // A null clip, from a missing dependency or a null lookup, makes this comparison
            // false, so that case falls through and also succeeds with text null.
            if (clip?.itemCount == 0) {
                callback.onSuccess(
                    ModelFactory.create(GetClipboardBridgeMethod.GetClipboardResult::class.java
                        ),
                    "success"
                )
                MethodCollector.o(46774)
                return
            }

            // Empty text is mapped to null so callers see a single absent value: "" gives null,
            // while "abc" gives "abc".
            val firstItem = clip?.getItemAt(0)?.text.run {
                if ("" == this) {
                    null
                } else {
                    this
                }
            }
            val data = ModelFactory.create(GetClipboardBridgeMethod.GetClipboardResult::class.java
            ).apply {
                this.text = firstItem?.toString()
            }

            callback.onSuccess(data, "success")

        } catch (e: Exception) {
            // A message of null is sent as the string "null". Control then reaches the closing
            // collector call below.
            callback.onFailure(0, e.message.toString())
        }
        MethodCollector.o(46774)
    }

    /**
     * Returns true only from API 26 onward: 28 gives true and 25 gives false.
     */
    override fun canRunInBackground(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

}
