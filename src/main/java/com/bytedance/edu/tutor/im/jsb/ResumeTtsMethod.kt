/*
 * Resumes text-to-speech playback for a bridge call, using the same split as the pause handler.
 * When JsbHelper.canUseAudio returns true, the shared AudioTtsManager resumes. Otherwise the alive
 * kit found by ttsId resumes. Success replies errCode 0, and any throw replies -1 with the
 * exception text.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsResumeTtsMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class ResumeTtsMethod : AbsResumeTtsMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: ResumeTtsParamModel,
        callback: CompletionBlock<ResumeTtsResultModel>
    ) {
        resumeTts(bridgeContext, params, callback)
    }

    fun resumeTts(
        bridgeContext: BridgeContext,
        params: ResumeTtsParamModel,
        callback: CompletionBlock<ResumeTtsResultModel>
    ) {
        if (JsbHelper.canUseAudio(bridgeContext)) {
            try {
                Logger2.debug("TTS-JSB", "[resumeTts] ttsId=${params.ttsId}")
                // ttsId is only logged here, and AudioTtsManager resumes without it.
                AudioTtsManager.resumeTts()
                val model = c_2.a(ResumeTtsResultModel::class).apply {
                    errCode = 0
                }
                callback.a(model)
            } catch (e: Throwable) {
                Logger2.error("TTS-JSB", "[resumeTts] e=$e")
                callback.a(-1, e.toString())
            }
        } else {
            try {
                Logger2.debug("TTS-JSB", "ResumeTtsMethodIDL:" + params.ttsId)
                // When no kit exists for this ttsId, the code throws, so the catch answers -1 with
                // the message.
                val aliveKit = IMVoicePlayUtils.getAliveKit(params.ttsId)
                    ?: throw Exception("No  local alive play _kit")
                aliveKit.resume()
                val model = c_2.a(ResumeTtsResultModel::class).apply {
                    errCode = 0
                }
                callback.a(model)
            } catch (e: Throwable) {
                // Unlike the other branch, a failure here is sent back without being logged.
                callback.a(-1, e.toString())
            }
        }
    }

}
