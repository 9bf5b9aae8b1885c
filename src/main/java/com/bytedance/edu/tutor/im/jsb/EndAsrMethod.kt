/*
 * Handles the end-ASR bridge call, which asks a recognition task to stop rather than cancel. It
 * calls AudioAsrManager.stopAsr when the audio SDK is enabled, and otherwise calls stop(true) on
 * the VoiceAsrDelegate that IMVoicePlayUtils keeps for the task ID. A null task ID becomes an
 * empty string before either lookup.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.AudioAsrManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.VoiceAsrDelegate
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsEndASRMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class EndAsrMethod : AbsEndASRMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        model: AbsEndASRMethodIDL.EndASRParamModel,
        block: CompletionBlock<AbsEndASRMethodIDL.EndASRResultModel>
    ) {
        return endAsr(bridgeContext, model, block)
    }

    fun endAsr(
        bridgeContext: BridgeContext, params: AbsEndASRMethodIDL.EndASRParamModel,
        callback: CompletionBlock<AbsEndASRMethodIDL.EndASRResultModel>
    ) {
        if (JsbHelper.canUseAudio(bridgeContext)) {
            try {
                Logger2.debug("ASR_JSB", "[endASR] taskID=${params.taskID}")
                AudioAsrManager.stopAsr(params.taskID.orEmpty())
                val result = c_2.a(AbsEndASRMethodIDL.EndASRResultModel::class)
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger2.error("ASR_JSB", "[endASR] e=$e")
                // Failures are reported with code 0 and no message, the same code AbortAsrMethod
                // uses.
                callback.onFailure(0)
            }
        } else {
            try {
                // The taskID2 tag separates this fallback path from the SDK path in the ASR_JSB
                // log.
                Logger2.debug("ASR_JSB", "[endASR] taskID2=${params.taskID}")
                val asrDelegate = (IMVoicePlayUtils.getAliveKit(params.taskID.orEmpty()) as? VoiceAsrDelegate)
                // When no matching delegate is alive, this call does nothing and the bridge still
                // receives success.
                asrDelegate?.stop(true)
                val result = c_2.a(AbsEndASRMethodIDL.EndASRResultModel::class)
                callback.onSuccess(result)
            } catch (e: Exception) {
                callback.onFailure(0)
            }
        }
    }
}
