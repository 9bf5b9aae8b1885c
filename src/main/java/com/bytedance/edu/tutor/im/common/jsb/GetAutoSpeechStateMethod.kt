/*
 * Answers a bridge call by reading the auto-speech flag from ChatSp and returning it in a result
 * model. handle forwards to getAutoSpeechState, which picks one of two paths. If the calling
 * activity exposes a lifecycle scope, the read runs on Dispatchers.IO inside a coroutine tied to
 * that scope. Otherwise the read runs inline on the calling thread. Both paths finish through
 * sendResult, which builds the model and reports success.
 */
package com.bytedance.edu.tutor.im.common.jsb

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.lifecycle.activityLifecycleOwner
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsGetAutoSpeechStateMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

class GetAutoSpeechStateMethod : AbsGetAutoSpeechStateMethodIDL() {
    override fun handle(context: BridgeContext, param: GetAutoSpeechStateParamModel, callback: CompletionBlock<GetAutoSpeechStateResultModel>) {
        getAutoSpeechState(context, param, callback)
    }

    fun getAutoSpeechState(bridgeContext: BridgeContext,
                           params: GetAutoSpeechStateParamModel,
                           callback: CompletionBlock<GetAutoSpeechStateResultModel>) {
        // This is null when the bridge has no owner activity or the activity has no lifecycle
        // owner, and that null picks the inline path.
        val lifecycleScope = bridgeContext.ownerActivity?.activityLifecycleOwner?.lifecycleScope

        if (lifecycleScope != null) {
            // If the coroutine throws, this handler reads the flag again directly and still
            // reports it, so a failure still answers the caller.
            lifecycleScope.launch(EmptyCoroutineContext + CoroutineExceptionHandler { _, _ ->
                sendResult(callback, ChatSp.isAutoSpeechEnabled())
            }) {
                // The read runs in Dispatchers.IO; the result is sent only after it returns.
                val enabled = withContext(Dispatchers.IO) {
                    ChatSp.isAutoSpeechEnabled()
                }

                sendResult(callback, enabled)
            }
        } else {
            // With no scope, the flag is read synchronously on the calling thread.
            sendResult(callback, ChatSp.isAutoSpeechEnabled())
        }
    }

    /**
     * Creates the result through ModelFactory, sets enabled, and reports it as success.
     */
    fun sendResult(callback: CompletionBlock<GetAutoSpeechStateResultModel>, enabled: Boolean) {
        callback.success(ModelFactory.createModel(GetAutoSpeechStateResultModel::class).apply {
            this.enabled = enabled
        })
    }
}
