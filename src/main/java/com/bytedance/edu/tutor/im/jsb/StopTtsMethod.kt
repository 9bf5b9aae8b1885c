/*
 * Stops speech for a ttsId from a bridge call, using the same JsbHelper.canUseAudio check as
 * StartTtsMethod so that the stop reaches the engine that started the speech. Either branch
 * replies with errCode 0 on success, or with -1 and the exception text if something throws.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsStopTtsMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class StopTtsMethod : AbsStopTtsMethodIDL() {

  override fun handle(
    bridgeContext: BridgeContext,
    params: StopTtsParamModel,
    callback: CompletionBlock<StopTtsResultModel>
  ) {
    if (JsbHelper.canUseAudio(bridgeContext)) {
      runCatching {
        Logger2.debug("TTS-JSB", "[stopTts] ttsId=${params.ttsId}")
        AudioTtsManager.cancelTts(params.ttsId)
        val result = c_2.a(StopTtsResultModel::class).apply{ 
          errCode = 0 
        }
        callback.onSuccess(result)
      }.onFailure {
        Logger2.error("TTS-JSB", "[stopTts] e=$it")
        callback.onFailure(-1, it.toString())
      }
    } else {
      runCatching {
        Logger2.debug("TTS-JSB", "StopTtsMethodIDL:${params.ttsId}")
        // If no live player is registered for this ttsId, the stop is skipped and the call still
        // reports success.
        IMVoicePlayUtils.getAliveKit(params.ttsId)?.stop(true)
        val result = c_2.a(StopTtsResultModel::class).apply{ 
          errCode = 0 
        }
        callback.onSuccess(result)
      }.onFailure {
        callback.onFailure(-1, it.toString())
      }
    }
  }
}
