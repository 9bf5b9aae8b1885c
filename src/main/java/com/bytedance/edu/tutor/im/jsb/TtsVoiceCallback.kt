/*
 * Bridges the voice player's callbacks to TtsStatusChange events for the ttsId given to
 * StartTtsMethod, on the path used when the audio engine is not chosen. startStatus and err also
 * record tracking events that carry the scene and the player's uuid as task_id. The player is
 * reached through a lambda rather than a field, because the player is created after this callback.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.voice.DelegateKit
import com.bytedance.edu.tutor.voice.VoiceCallback
import com.bytedance.edu.tutor.xbridge.idl.event.TtsStatusChange
import com.bytedance.edu.tutor.xbridge.idl.event.TtsStatusChange.JSBSpeechKitStatusType
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsStartTtsMethodIDL.StartTtsParamModel
import org.json.JSONObject

internal class TtsVoiceCallback(
  private val delegate: () -> DelegateKit?,
  private val params: StartTtsParamModel
): VoiceCallback {

  override fun loadStatus(uuid: String) {
  }

  override fun startStatus(uuid: String) {
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.START.value).send()

    val duration = JSONObject().apply {
      put("scene", "startTts")
      put("task_id", uuid)
    }
    b_2.a("tts_play", duration, null, null)
    TutorEventTracker.trackEvent("apm_tts_play", duration, context = AppContextHolder.getAppContext())
  }

  override fun finishPlayStatus(path: String, uuid: String) {
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.FINISH.value).send()
  }

  override fun stopStatus(path: String, uuid: String) {
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.STOP.value).send()
  }

  /**
   * A broken playback pauses the player if the delegate returns one; this method sends no status
   * event itself.
   */
  override fun playBroken(uuid: String) {
    delegate()?.pause()
  }

  override fun err(msg: String?, code: Int?, uuid: String, path: String) {
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.ERR.value).send()

    // In org.json, put with a null value stores no key, so a null code or msg leaves error_code or
    // error_msg out of the tracked payload.
    val duration = JSONObject().apply {
      put("scene", "startTts")
      put("task_id", uuid)
      put("error_code", code)
      put("error_msg", msg)
    }
    b_2.a("tts_error", duration, null, null)
    TutorEventTracker.trackEvent("apm_tts_error", duration, context = AppContextHolder.getAppContext())
  }

  override fun resume(uuid: String) {
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.RESUME.value).send()
  }

  override fun pause(uuid: String) {
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.PAUSE.value).send()
  }
}
