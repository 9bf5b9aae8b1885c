/*
 * Answers a bridge call by storing the requested auto-speech flag through ChatSp. If the owner
 * activity provides a lifecycle scope, the write is launched on Dispatchers.IO. Otherwise it runs
 * inline. Success is reported right after that choice and does not wait for the launched write, so
 * the caller can see success before the value is stored.
 */
package com.bytedance.edu.tutor.im.common.jsb

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.lifecycle.activityLifecycleOwner
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsSetAutoSpeechStateMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

class SetAutoSpeechStateMethod : AbsSetAutoSpeechStateMethodIDL() {
    override fun handle(context: BridgeContext, param: SetAutoSpeechStateParamModel, callback: CompletionBlock<SetAutoSpeechStateResultModel>) {
        setAutoSpeechState(context, param, callback)
    }

    fun setAutoSpeechState(bridgeContext: BridgeContext,
                           params: SetAutoSpeechStateParamModel,
                           callback: CompletionBlock<SetAutoSpeechStateResultModel>) {
        // The value is read once here, so the coroutine, its exception handler and the inline path
        // all write the same flag.
        val enabled = params.enable
        val lifecycleScope = bridgeContext.ownerActivity?.activityLifecycleOwner?.lifecycleScope

        if (lifecycleScope != null) {
            // If the launched write throws, this handler repeats the same write directly; success
            // is reported either way.
            lifecycleScope.launch(EmptyCoroutineContext + CoroutineExceptionHandler { _, _ ->
                ChatSp.setAutoSpeechEnabled(enabled)
            }) {
                withContext(Dispatchers.IO) {
                    ChatSp.setAutoSpeechEnabled(enabled)
                }
            }
        } else {
            // With no scope, the write finishes before success is reported.
            ChatSp.setAutoSpeechEnabled(enabled)
        }

        // 写入可能是异步的，这里直接返回成功
        callback.success(ModelFactory.createModel(SetAutoSpeechStateResultModel::class))
    }
}
