/*
 * Feeds one more chunk of text into a streaming text-to-speech session identified by ttsId. The
 * chunk first goes through the TtsLatexView cached under that ttsId, and only the speech text it
 * yields is passed on. That text goes to AudioTtsManager's stream when the audio SDK is enabled,
 * or to the session's TTSSynthesisDelegate otherwise. FinishTtsSynthesisMethod uses the same cache
 * key and removes the entry when the session ends.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.tools.TtsLatexViewCache
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TTSSynthesisDelegate
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsAppendTtsSynthesisMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import kotlinx.coroutines.MainScope

class AppendTtsSynthesisMethod : AbsAppendTtsSynthesisMethodIDL() {

    override fun handle(
        bridgeContext: BridgeContext,
        model: AbsAppendTtsSynthesisMethodIDL.AppendTtsSynthesisParamModel,
        block: CompletionBlock<AbsAppendTtsSynthesisMethodIDL.AppendTtsSynthesisResultModel>
    ) {
        return appendTtsSynthesis(bridgeContext, model, block)
    }

    fun appendTtsSynthesis(
        bridgeContext: BridgeContext,
        params: AbsAppendTtsSynthesisMethodIDL.AppendTtsSynthesisParamModel,
        callback: CompletionBlock<AbsAppendTtsSynthesisMethodIDL.AppendTtsSynthesisResultModel>
    ) {
        // The work runs in a coroutine on the main dispatcher, so handle returns before the
        // callback is answered; errors raised inside are reported through the catch blocks below.
        MainScope().safeLaunch {
            if (JsbHelper.canUseAudio(bridgeContext)) {
                try {
                    val ttsLatexView = TtsLatexViewCache.getTtsLatexView(params.ttsId.orEmpty())
                    // A null ttsId or text is turned into an empty string, so the cache lookup and
                    // the conversion still run rather than failing on null.
                    val speechText = ttsLatexView.generatedIncrementTTS(params.text.orEmpty())
                    Logger2.debug("TTS-JSB", "[appendTtsSynthesis] ttsId=${params.ttsId} text=${params.text} speechText=$speechText")
                    AudioTtsManager.appendTtsStream(params.ttsId.orEmpty(), speechText )
                    callback.onSuccess(c_2.a(AbsAppendTtsSynthesisMethodIDL.AppendTtsSynthesisResultModel::class).apply { errCode = 0 })
                } catch (t: Throwable) {
                    Logger2.error("TTS-JSB", "[appendTtsSynthesis] e=$t")
                    callback.onFailure(-1, t.toString())
                }
            } else {
                try {
                    Logger2.debug("TTS-JSB", "AppendTtsSynthesisMethodIDL:" + params.ttsId)
                    // Unlike the finish and ASR methods, a missing or wrongly typed kit is an
                    // error here: the thrown exception is caught below and reported as failure -1
                    // with its text.
                    val keyActioner = IMVoicePlayUtils.getAliveKit(params.ttsId.orEmpty()) as? TTSSynthesisDelegate
                        ?: throw Exception("No  local play _kit")

                    Logger2.debug("TTS-JSB", "AppendTtsSynthesisMethodIDL params.text=${params.text}")
                    val ttsLatexView = TtsLatexViewCache.getTtsLatexView(params.ttsId.orEmpty())
                    val speechText = ttsLatexView.generatedIncrementTTS(params.text.orEmpty())
                    Logger2.debug("TTS-JSB", "AppendTtsSynthesisMethodIDL speechText=$speechText")
                    keyActioner.appendSynthesis(speechText)
                    callback.onSuccess(c_2.a(AbsAppendTtsSynthesisMethodIDL.AppendTtsSynthesisResultModel::class).apply { errCode = 0 })
                } catch (t: Throwable) {
                    callback.onFailure(-1, t.toString())
                }
            }
        }
    }
}
