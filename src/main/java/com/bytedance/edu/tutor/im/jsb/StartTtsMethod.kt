/*
 * Starts speech synthesis for a ttsId from a bridge call, choosing one of two playback engines on
 * each call. handle launches a coroutine on a new main scope and asks JsbHelper.canUseAudio which
 * path to take. One path goes through AudioTtsManager with a TtsStatusListener, the other through
 * IMVoicePlayUtils with a TtsVoiceCallback. Both paths read an optional JSON timbre string and
 * answer errCode 0 once playback has been started, or -1 with the exception text if a step throws.
 * Later progress reaches the page as TtsStatusChange events, not through this callback.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.audio.misc.AudioHelper
import com.bytedance.edu.tutor.audio.misc.AudioTtsConfig
import com.bytedance.edu.tutor.framework.base.vm.launchCoroutine
import com.bytedance.edu.tutor.im.tools.TtsLatexViewCache
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TTSPlayDelegate
import com.bytedance.edu.tutor.voice.TtsExtraParam
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsStartTtsMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import kotlinx.coroutines.MainScope
import org.json.JSONException
import org.json.JSONObject

class StartTtsMethod : AbsStartTtsMethodIDL() {

  override fun handle(
    bridgeContext: BridgeContext,
    params: StartTtsParamModel,
    callback: CompletionBlock<StartTtsResultModel>
  ) {
    MainScope().launchCoroutine {
      if (JsbHelper.canUseAudio(bridgeContext)) {
        handleByAudio(bridgeContext, params, callback)
      } else {
        handleByVoice(bridgeContext, params, callback)
      }
    }
  }

  /**
   * Success is reported as soon as startTts returns, so it means the request was handed over, not
   * that speech finished.
   */
  suspend fun handleByAudio(xBridgeContext: BridgeContext, startTtsParamModel: StartTtsParamModel, iCompletionBlock: CompletionBlock<StartTtsResultModel>) {
    runCatching {
      Logger2.debug("TTS-JSB", "--------------------startTts--------------------")
      val latexView = TtsLatexViewCache.getTtsLatexView(startTtsParamModel.ttsId)
      // The spoken text is the incoming text passed through the view cached for this ttsId, not
      // the raw text; both are logged below.
      val text = latexView.generatedIncrementTTS(startTtsParamModel.text)
      var speed = 1.0f
      var pitch = 1.1f
      var voiceType = SpeechVoiceType.SpeechVoiceTypeCanCanV2
      // getDouble and getInt throw on a missing key, and fields are assigned in turn, so a partial
      // timbre keeps whatever was read before the failure: {"pitch":1.3} sets pitch to 1.3, then
      // the speed read throws, so speed stays 1.0 and the voice stays CanCanV2.
      startTtsParamModel.timbre?.let {
        try {
          val timbre = JSONObject(it)
          pitch = timbre.getDouble("pitch").toFloat()
          speed = timbre.getDouble("speed").toFloat()
          voiceType = SpeechVoiceType.findByValue(timbre.getInt("voice_type"))
        } catch (e: Exception) {
          Logger2.error("TTS-JSB", "[StartTtsMethodIDL] e=${e.message}")
        }
      }
      Logger2.debug("TTS-JSB", "[StartTtsMethodIDL] ttsId=${startTtsParamModel.ttsId} conversationId=${startTtsParamModel.conversationId} params.text=${startTtsParamModel.text} speechText=$text speed=$speed pitch=$pitch voiceType=$voiceType")
      AudioTtsManager.startTts(
        startTtsParamModel.ttsId,
        text,
        startTtsParamModel.conversationId ?: "",
        TtsStatusListener(startTtsParamModel),
        AudioTtsConfig(
          speakerId = AudioHelper.getSpeakerId(voiceType),
          speed = speed,
          pitch = pitch,
          scene = "jsb-startTts"
        )
      )
      val result = c_2.a(StartTtsResultModel::class).apply{ 
        errCode = 0
      }
      iCompletionBlock.onSuccess(result)
    }.onFailure {
      iCompletionBlock.onFailure(-1, it.toString())
    }
  }

  fun handleByVoice(xBridgeContext: BridgeContext, startTtsParamModel: StartTtsParamModel, iCompletionBlock: CompletionBlock<StartTtsResultModel>) {
    kotlin.runCatching {
      Logger2.debug("TTS-JSB", "StartTtsMethodIDL:${startTtsParamModel.ttsId}")

      // The callback gets a lambda that reads voicePlayer when it is called, so it sees the player
      // once createTTS has returned; a callback fired before that assignment gets null.
      var voicePlayer: TTSPlayDelegate? = null
      voicePlayer = IMVoicePlayUtils.createTTS(
        startTtsParamModel.ttsId,
        startTtsParamModel.text,
        callback = TtsVoiceCallback({ voicePlayer }, startTtsParamModel),
        ttsExtraParam = TtsExtraParam().apply {
          ttsScene = "jsb-startTts"
          useAudio = false
        }
      ).applyTimbre(startTtsParamModel)
      voicePlayer.start()
      val result = c_2.a(StartTtsResultModel::class).apply{
        errCode = 0
      }
      iCompletionBlock.onSuccess(result)
    }.onFailure {
      iCompletionBlock.onFailure(-1, it.toString())
    }
  }

  private fun TTSPlayDelegate.applyTimbre(startTtsParamModel: StartTtsParamModel): TTSPlayDelegate {
    val TAG = "StartTtsMethodIDL"
    // An empty timbre string becomes null and skips parsing, and malformed JSON is logged and also
    // yields null; in both cases setTTSConfig is not called and the player keeps its own settings.
    startTtsParamModel.timbre?.ifEmpty { null }?.run {
      try {
        JSONObject(this)
      } catch (e: JSONException) {
        Logger2.error(TAG, "Fail to parse json from timbre", e)
        null
      }
    }?.apply {
      // Missing keys fall back to defaults here, and the voice default is CanCan, while
      // handleByAudio starts from CanCanV2.
      setTTSConfig(
        speed = this.optDouble("speed", 1.0).toFloat(),
        volume = this.optDouble("volume", 1.0).toFloat(),
        tone = this.optDouble("pitch", 1.1).toFloat(),
        emotion = SpeechVoiceEmotionType.findByValue(this.optInt("emotion", 0)),
        speechVoiceType = SpeechVoiceType.findByValue(this.optInt("voice_type", SpeechVoiceType.SpeechVoiceTypeCanCan.value))
      )
    }
    return this
  }
}
