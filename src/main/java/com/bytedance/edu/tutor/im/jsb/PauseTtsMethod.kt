/*
 * Pauses text-to-speech playback for a bridge call, choosing between two players by
 * JsbHelper.canUseAudio. When that returns true, the shared AudioTtsManager is paused. Otherwise
 * the alive kit registered under the request's ttsId is looked up and paused. Both paths answer
 * errCode 0 on success, and on any throw they answer -1 with the exception text.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsPauseTtsMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.ss.android.agilelogger.ALog

class PauseTtsMethod : AbsPauseTtsMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: PauseTtsParamModel,
        callback: CompletionBlock<PauseTtsResultModel>
    ) {
        pauseTts(bridgeContext, params, callback)
    }

    fun pauseTts(
        bridgeContext: BridgeContext,
        params: PauseTtsParamModel,
        callback: CompletionBlock<PauseTtsResultModel>
    ) {
        if (JsbHelper.canUseAudio(bridgeContext)) {
            try {
                Logger2.debug("TTS-JSB", "[pauseTts] ttsId=${params.ttsId}")
                // This path pauses through AudioTtsManager without passing ttsId, which is only
                // logged.
                AudioTtsManager.pauseTts()
                val model = c_2.a(PauseTtsResultModel::class).apply {
                    errCode = 0
                }
                callback.a(model)
            } catch (e: Throwable) {
                Logger2.error("TTS-JSB", "[pauseTts] e=$e")
                callback.a(-1, e.toString())
            }
        } else {
            try {
                Logger2.debug("TTS-JSB", "PauseTtsMethodIDL:" + params.ttsId)
                // An unknown ttsId gives null here, and the thrown exception becomes a -1 reply
                // carrying its message.
                val aliveKit = IMVoicePlayUtils.getAliveKit(params.ttsId)
                    ?: throw Exception("No  local alive play _kit")
                aliveKit.pause()
                val model = c_2.a(PauseTtsResultModel::class).apply {
                    errCode = 0
                }
                callback.a(model)
            } catch (e: Throwable) {
                // Errors on this path go to ALog rather than Logger2.
                ALog.e("PauseTtsMethodIDL", e.toString())
                callback.a(-1, e.toString())
            }
        }
    }
}
