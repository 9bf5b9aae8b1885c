/*
 * Callbacks that report call events to listeners. Every method except onMajorStateChanged has an
 * empty default body, so an implementer overrides only the events it needs.
 */
package com.bytedance.edu.tutor.call.a

import com.valreria.audio.call.mgr.MajorState
import com.valreria.audio.call.subtitle.TtsSubtitleData
import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

interface CallListener {
  fun onStart() {
  }

  /**
   * This is the only callback with no default, so every implementer must handle the transition
   * from the previous major state to the current one.
   */
  fun onMajorStateChanged(previous: MajorState, current: MajorState)

  fun onEvent(data: TtsSubtitleData) {

  }

  fun onSessionStateChanged(status: SessionState) {
  }


  fun onReceiveEvent(event: LLMSessionEvent) {
  }

  fun onNotify(bufferSize: Int?, isImmediatelyReply: Boolean) {
  }

  fun onSectionSelected(sectionId: String){}

  fun onAsrResult(isAsrFinished: Boolean, asrTxt: String?, hasDryAsrTxt: String?, asrTaskId: String) {
  }

  fun onRetry() {
  }

  fun onTextReceived(text: String?) {

  }

  fun onStopped() {
  }

  fun onReleased() {
  }

  fun onInterrupted() {
  }

  fun onMuteToggled() {
  }
}
