/*
 * Runs the dictation screen of a live tutor session. It keeps one dictation fragment and one audio
 * controller. The mute flag stored by LiveTutorStorage is passed to the controller when the
 * fragment starts and whenever the session refresh succeeds. Each mute value the controller
 * reports back is written to storage, and to the fragment on that path. User toggles, ASR starts,
 * interrupts, hang-ups and back presses are also sent to the tracker service.
 */
package com.bytedance.edu.tutor.live.agent.dictation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.live.agent.BaseAgent
import com.bytedance.edu.tutor.live.agent.BaseAgentFragment
import com.bytedance.edu.tutor.live.controller.ControllerRegistry
import com.bytedance.edu.tutor.live.controller.LiveTutorAudioController
import com.bytedance.edu.tutor.live.controller.LiveTutorMessageController
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.data.LiveTutorAgentType
import com.bytedance.edu.tutor.live.util.LiveTutorStorage
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.rtc.api.RTCAction

class DictationAgent(context: FragmentActivity, viewModel: LiveTutorViewModel) : BaseAgent<DictationAgent>(context, viewModel) {

  companion object

  private val audioController = ControllerRegistry.getController<LiveTutorAudioController>()
  override val agentType = LiveTutorAgentType.Dictation

  /**
   * Created eagerly, once per agent. The fragment getter and the mute callback in initAudioCapture
   * both use this same instance.
   */
  val dictationFragment: LiveTutorDictationFragment = LiveTutorDictationFragment()

  init {
    // Makes sure the message controller is registered for this agent
    ControllerRegistry.getController<LiveTutorMessageController>()
  }

  override fun createAgentState(): DictationAgent {
    return self()
  }


  /**
   * Unchecked cast that exposes the concrete fragment as the base agent fragment type.
   */
  override val fragment: BaseAgentFragment<DictationAgent>
    get() = dictationFragment as BaseAgentFragment<DictationAgent>

  /**
   * Sends an open or close event to the tracker, then passes enabled to setListening. The mute
   * value reported back is saved to storage before the optional callback runs. Unlike
   * initAudioCapture, this path does not update the fragment's mute state.
   */
  fun switchAudioCapture(enabled: Boolean, callback: ((mute: Boolean) -> Unit)? = null) {
    TutorLiveManager.logDebug("[DetectionAgent] switchAudioCapture: $enabled")
    TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
      if (enabled) "open_microphone" else "close_microphone",
      subPageName = "guided_agent",
      agentName = agentType.agentName
    )
    audioController.setListening(enabled) { mute ->
      LiveTutorStorage.setDictationMuted(mute)
      callback?.invoke(mute)
    }

  }

  override fun onAgentFragmentViewCreated(fragmentManager: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
    super.onAgentFragmentViewCreated(fragmentManager, f, v, savedInstanceState)
    TutorLiveManager.getTutorTrackerService()?.trackEnterSubPage(agentName, agentType.agentName)
  }

  override fun onAgentFragmentStarted(fragmentManager: FragmentManager, f: Fragment) {
    super.onAgentFragmentStarted(fragmentManager, f)
    initAudioCapture()
  }

  override fun onSetup() {
    super.onSetup()
    // A successful session refresh restarts audio capture from the stored flag, the same way the
    // fragment start does.
    sessionState.state.getRefreshStatus().observeLiveData { status ->
      if(status == PageStateViewModel.RefreshStatus.SUCCESS) {
        initAudioCapture()
      }
    }
    // The action flow may be null, in which case nothing is observed. Only UserAsrStart produces a
    // send_msg event; every other action is ignored.
    sessionState.rtcFlows.actionFlow?.let { flow ->
      flow.observeFlowLatest { detail ->
        when (detail) {
          is RTCAction.UserAsrStart -> {
            // user asr start
            TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
              "send_msg",
              subPageName = agentName,
              agentName = agentType.agentName
            )
          }
          else -> {

          }
        }
      }
    }
  }

  /**
   * The stored flag goes directly into setListening. The callback copies the reported mute value
   * into both the fragment and storage, so the two match after each call.
   */
  fun initAudioCapture() {
    val audioCaptureState = LiveTutorStorage.isDictationMuted()
    TutorLiveManager.logDebug("[DetectionAgent] init dictation audioCaptureState = $audioCaptureState")
    audioController.setListening(audioCaptureState) { mute ->
      dictationFragment.setMuted(mute)
      LiveTutorStorage.setDictationMuted(mute)
    }
  }

  /**
   * Stops ASR in the audio controller, then records the interrupt event.
   */
  fun interruptAudio() {
    TutorLiveManager.logDebug("[DetectionAgent] interruptAudio")
    audioController.stopAsr()
    TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
      "interrupt_bot_output",
      subPageName = agentName,
      agentName = agentType.agentName
    )
  }

  override fun onDetached() {
    // The fragment's current isMuted value is passed to setListening with no callback, so storage
    // is not updated here.
    val reSetAring = dictationFragment.isMuted
    TutorLiveManager.logDebug("[DetectionAgent] onRetrySuccess, reOpen: $reSetAring")
    audioController.setListening(reSetAring)
  }

  override fun registerWithHost() {
    super.registerWithHost()
    TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
      "hang_up",
      subPageName = "guided_agent",
      agentName = agentType.agentName
    )
    TutorLiveManager.getTutorTrackerService()?.trackLeaveSubPage(agentName, agentType.agentName, "user_click_exit")
  }

  /**
   * Records the hang-up and leave-page events through registerWithHost, then returns true so the
   * back press counts as handled.
   */
  override fun isInterceptingBack(): Boolean {
    registerWithHost()
    return true
  }

  fun self(): DictationAgent {
    return this
  }
}
