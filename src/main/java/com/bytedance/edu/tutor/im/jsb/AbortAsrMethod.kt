/*
 * Handles the abort-ASR bridge call by cancelling a speech-recognition task, either through
 * AudioAsrManager when JsbHelper.canUseAudio reports the audio SDK enabled, or through the live
 * VoiceAsrDelegate that IMVoicePlayUtils holds under the task ID. Each branch answers the callback
 * exactly once, with success or with failure code 0.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.AudioAsrManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.VoiceAsrDelegate
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsAbortASRMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class AbortAsrMethod : AbsAbortASRMethodIDL() {

    override fun handle(
        bridgeContext: BridgeContext,
        model: AbsAbortASRMethodIDL.AbortASRParamModel,
        block: CompletionBlock<AbsAbortASRMethodIDL.AbortASRResultModel>
    ) {
        return abortAsr(bridgeContext, model, block)
    }

    fun abortAsr(
        bridgeContext: BridgeContext,
        params: AbsAbortASRMethodIDL.AbortASRParamModel,
        callback: CompletionBlock<AbsAbortASRMethodIDL.AbortASRResultModel>
    ) {
        // The choice of branch rests only on AudioHelper.isAudioEnabled inside JsbHelper; the
        // bridgeContext passed in is not consulted there.
        if (JsbHelper.canUseAudio(bridgeContext)) {
            try {
                Logger2.debug("ASR_JSB", "[abortASR] taskID=${params.taskID}")
                AudioAsrManager.cancelAsr(params.taskID)
                val result = c_2.a(AbsAbortASRMethodIDL.AbortASRResultModel::class)
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger2.error("ASR_JSB", "[abortASR] e=$e")
                callback.onFailure(0)
            }
        } else {
            try {
                // If no kit is alive for the task ID, or the kit is not a VoiceAsrDelegate, the
                // cancel is skipped and success is still reported to the bridge.
                val asrDelegate = (IMVoicePlayUtils.getAliveKit(params.taskID) as? VoiceAsrDelegate)
                asrDelegate?.cancel()
                val result = c_2.a(AbsAbortASRMethodIDL.AbortASRResultModel::class)
                callback.onSuccess(result)
            } catch (e: Exception) {
                callback.onFailure(0)
            }
        }
    }
}
