/*
 * Closes a streaming text-to-speech session fed by earlier appends. It ends the stream in
 * AudioTtsManager, or tells the session's TTSSynthesisDelegate to finish, and then removes the
 * TtsLatexView cached under the same ttsId. Success carries errCode 0, and any Throwable becomes
 * failure -1 with its text.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.im.tools.TtsLatexViewCache
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TTSSynthesisDelegate
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsFinishTtsSynthesisMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class FinishTtsSynthesisMethod : AbsFinishTtsSynthesisMethodIDL() {

    override fun handle(
        bridgeContext: BridgeContext,
        model: AbsFinishTtsSynthesisMethodIDL.FinishTtsSynthesisParamModel,
        block: CompletionBlock<AbsFinishTtsSynthesisMethodIDL.FinishTtsSynthesisResultModel>
    ) {
        return finishTtsSynthesis(bridgeContext, model, block)
    }

    fun finishTtsSynthesis(
        bridgeContext: BridgeContext,
        params: AbsFinishTtsSynthesisMethodIDL.FinishTtsSynthesisParamModel,
        callback: CompletionBlock<AbsFinishTtsSynthesisMethodIDL.FinishTtsSynthesisResultModel>
    ) {
        // This call runs synchronously on the caller's thread, unlike the append, which launches a
        // coroutine on the main scope.
        if (JsbHelper.canUseAudio(bridgeContext)) {
            try {
                Logger2.debug("TTS-JSB", "[finishTtsSynthesis] ttsId=${params.ttsId}")
                AudioTtsManager.finishTtsStream(params.ttsId.orEmpty())
                // Removal comes after finishTtsStream, so if ending the stream throws, the cached
                // view for this ttsId stays in TtsLatexViewCache.
                TtsLatexViewCache.removeTtsLatexView(params.ttsId.orEmpty())
                callback.onSuccess(c_2.a(AbsFinishTtsSynthesisMethodIDL.FinishTtsSynthesisResultModel::class).apply { errCode = 0 })
            } catch (t: Throwable) {
                Logger2.error("TTS-JSB", "[finishTtsSynthesis] e=$t")
                callback.onFailure(-1, t.toString())
            }
        } else {
            try {
                Logger2.debug("TTS-JSB", "FinishSynthesisMethodIDL:" + params.ttsId)
                val keyActioner = IMVoicePlayUtils.getAliveKit(params.ttsId.orEmpty()) as? TTSSynthesisDelegate
                // A missing kit is tolerated here, unlike in AppendTtsSynthesisMethod, so
                // finishing an unknown or already released ttsId still clears the cache and
                // reports success.
                keyActioner?.finishSynthesis()
                TtsLatexViewCache.removeTtsLatexView(params.ttsId.orEmpty())
                callback.onSuccess(c_2.a(AbsFinishTtsSynthesisMethodIDL.FinishTtsSynthesisResultModel::class).apply { errCode = 0 })
            } catch (t: Throwable) {
                callback.onFailure(-1, t.toString())
            }
        }
    }
}
