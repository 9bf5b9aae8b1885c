/*
 * Turns AudioTtsManager session callbacks into TtsStatusChange events tagged with the ttsId from
 * the start request, so the page can follow playback. StartTtsMethod creates one listener for each
 * startTts call on the audio path. Each override first runs the adapter's own handler and then
 * sends its event.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.callback.AudioTtsAdapter
import com.bytedance.edu.tutor.audio.misc.TtsSession
import com.bytedance.edu.tutor.xbridge.idl.event.TtsStatusChange
import com.bytedance.edu.tutor.xbridge.idl.event.TtsStatusChange.JSBSpeechKitStatusType
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsStartTtsMethodIDL.StartTtsParamModel

class TtsStatusListener(private val params: StartTtsParamModel): AudioTtsAdapter() {

  override fun onStart(ttsSession: TtsSession) {
    super.onStart(ttsSession)
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.START.value).send()
  }

  override fun onStop(ttsSession: TtsSession) {
    super.onStop(ttsSession)
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.STOP.value).send()
  }

  /**
   * A cancel is reported with the same STOP status as a normal stop, so the page sees no
   * difference between them.
   */
  override fun onCancel(ttsSession: TtsSession) {
    super.onCancel(ttsSession)
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.STOP.value).send()
  }

  /**
   * An error is sent as ERR with only the ttsId; no session detail from ttsSession is passed on to
   * the page.
   */
  override fun onError(ttsSession: TtsSession) {
    super.onError(ttsSession)
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.ERR.value).send()
  }

  override fun onPause(ttsSession: TtsSession) {
    super.onPause(ttsSession)
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.PAUSE.value).send()
  }

  override fun onResume(ttsSession: TtsSession) {
    super.onResume(ttsSession)
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.RESUME.value).send()
  }

  override fun onStartPlay(ttsSession: TtsSession) {
    super.onStartPlay(ttsSession)
  }

  override fun onFinishPlay(ttsSession: TtsSession) {
    super.onFinishPlay(ttsSession)
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.FINISH.value).send()
  }

  override fun onFirstPackage(ttsSession: TtsSession) {
    super.onFirstPackage(ttsSession)
    TtsStatusChange(params.ttsId, JSBSpeechKitStatusType.FIRST_PACKAGE.value).send()
  }
}
