/*
 * Drives a dictation screen from the agent's session state. Taps on the play, close, interrupt and
 * subtitle views call into the agent, and each RTC connection status goes through onFinished,
 * which sets the subtitle and switches between the interrupt button and the visualizer. onFinished
 * is called from initViews, the observed rtcConnections flow, the play toggle callback and
 * setMuted, and it reads isMuted, so binding must exist first.
 */
package com.bytedance.edu.tutor.live.agent.dictation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.ext.applyPressAlpha
import com.bytedance.edu.tutor.view.click as onClick
import com.bytedance.edu.tutor.live.agent.BaseAgentFragment
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.flow.observeOnMain
import com.bytedance.edu.tutor.live.tutor.R
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorFragmentDictationLayoutBinding
import com.bytedance.edu.tutor.live.util.createPadConfig
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.tools.PadViewConfig

class LiveTutorDictationFragment : BaseAgentFragment<DictationAgent>() {

    lateinit var binding: LiveTutorFragmentDictationLayoutBinding

    override fun getLayoutId() = R.layout.live_tutor_fragment_dictation_layout

    /**
     * Returns null until onCreateView has bound the view.
     */
    override fun getContainer(): ViewGroup? = if (::binding.isInitialized) binding.frameContainer else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is created only when the superclass returns a view; otherwise it stays
        // uninitialized and null is returned.
        return super.onCreateView(inflater, container, savedInstanceState)?.let {
            binding = LiveTutorFragmentDictationLayoutBinding.bind(it)
            binding.root
        }
    }

    override fun initViews() {
        super.initViews()

        binding.titleText.applyPressAlpha()
        binding.playImage.apply {
            onClick {
                // Asks for the opposite of the current selection; the agent's callback reports the
                // resulting state, which becomes the selection before the subtitle is redrawn.
                agent?.switchAudioCapture(!isSelected) { selected ->
                    isSelected = selected
                    agent?.sessionState?.state?.getActiveRtcConnection()?.let(::onFinished)
                }
            }
            isSelected = false
        }
        binding.closeImage.onClick {
            agent?.registerWithHost()
        }
        binding.interruptBtn.onClick {
            agent?.interruptAudio()
        }
        binding.subtitleText.onClick {
            // Interrupts only while the active connection is Speaking; taps in any other status do
            // nothing.
            if (agent?.sessionState?.state?.getActiveRtcConnection() is LiveTutorConnectedStatus.Speaking) {
                agent?.interruptAudio()
            }
        }

        binding.visualizer.run {
            setMaxSampleData(0.8)
            setColor(ContextCompat.getColor(context, R.color.live_C210))
        }

        // Paints the subtitle for the status current at setup, before the observed flow emits.
        agent?.sessionState?.state?.getActiveRtcConnection()?.let(::onFinished)
    }

    override fun initData() {
        super.initData()
        agent?.sessionState?.run {
            state.rtcConnections.observeOnMain(viewLifecycleOwner.lifecycleScope) {
                onFinished(it)
            }
            rtcFlows.audioFlow?.observeOnMain(viewLifecycleOwner.lifecycleScope) {
                // Null audio samples are skipped, so the visualizer keeps its last data.
                it?.let(binding.visualizer::setAudioData)
            }
        }
    }

    // A selected play button means the microphone is live; true before the view exists.
    val isMuted: Boolean
        get() = if (::binding.isInitialized) binding.playImage.isSelected else true

    fun setMuted(muted: Boolean) {
        if (::binding.isInitialized) {
            // Without a bound view the call is ignored entirely.
            binding.playImage.isSelected = muted
            agent?.sessionState?.state?.getActiveRtcConnection()?.let(::onFinished)
        }
    }

    fun onFinished(status: RTCBusinessState) {
        val muted = isMuted
        val isSpeakingOrThinking = status.isSpeakingOrThinking()
        binding.run {
            // Branch order matters: when muted is false, the first string wins even while the bot
            // speaks, and a BotTextStatus shows its own text ahead of the speaking check.
            subtitleText.text = when {
                !muted -> "你已静音"
                status is LiveTutorConnectedStatus.BotTextStatus -> status.text
                isSpeakingOrThinking -> "说话或点击打断"
                else -> "正在听..."
            }
            // Example: with muted true and status Thinking, the interrupt button shows and the
            // visualizer hides; with muted false, both hide.
            interruptBtn.isVisible = isSpeakingOrThinking && muted
            visualizer.isVisible = !isSpeakingOrThinking && muted
        }
    }

    override fun providePadAdapterViews(): List<PadViewConfig> {
        return listOf(binding.contentLayout.createPadConfig())
    }

    private fun RTCBusinessState.isSpeakingOrThinking() = this is LiveTutorConnectedStatus.Speaking || this is LiveTutorConnectedStatus.Thinking

}
