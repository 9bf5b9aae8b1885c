/*
 * Control bar for a live voice session that shows a status label, an interrupt button and a volume
 * meter. The host sets the four callbacks. The view calls them on taps and reads the current state
 * through currentStatusBlock whenever it redraws. The display depends on two things: the cancel
 * icon's selected flag, where selected means audio is on, and the state passed to updateStatus.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.livetutor.data.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.livetutor.databinding.LiveTutorRealtimeInputViewBinding
import state.LessonBusinessState
import utils.setupView
import viewext.onViewClick

class LiveTutorRealTimeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated into this layout on first access, which happens in init.
     */
    private val binding by lazy { LiveTutorRealtimeInputViewBinding.inflate(LayoutInflater.from(context), this) }

    var switchAudio: ((Boolean) -> Unit)? = null
    var closeAgentBlock: (() -> Unit)? = null
    var interruptAudio: (() -> Unit)? = null
    var currentStatusBlock: (() -> LessonBusinessState?)? = null

    init {
        initViews()
    }

    private fun initViews() {
        binding.cancelIcon.apply {
            onViewClick {
                // The callback gets the new value before the flag flips, so updateStatus below
                // reads the flipped flag.
                switchAudio?.invoke(!isSelected)
                isSelected = !isSelected
                updateStatus(currentStatusBlock?.invoke())
            }
            // Starts unselected, so the view begins muted until setSwitchSelected changes it.
            isSelected = false
        }

        binding.closeBtn.onViewClick {
            closeAgentBlock?.invoke()
        }

        binding.interruptBtn.onViewClick {
            interruptAudio?.invoke()
            updateStatus(currentStatusBlock?.invoke())
        }

        binding.stateText.onViewClick {
            // A tap on the label interrupts only during Speaking, not during Thinking or
            // BotTextStatus.
            if (currentStatusBlock?.invoke() is LiveTutorConnectedStatus.Speaking) {
                interruptAudio?.invoke()
            }
        }

        binding.volumeVisualizerRealtime.apply {
            setupView()
            setMaxSampleData(0.8)
            setColor(ContextCompat.getColor(context, 2131099650))
        }
        currentStatusBlock?.invoke()?.let {
            updateStatus(it)
        }
    }

    fun updateStatus(status: LessonBusinessState?) {
        // Example: a selected icon with a Thinking state shows "说话或点击打断", shows the interrupt
        // button and hides the meter. An unselected icon shows "你已静音" and hides both.
        val isOpen = isSwitchSelected()
        val isMateHumanSpeaking =
            status is LiveTutorConnectedStatus.Speaking || status is LiveTutorConnectedStatus.Thinking || status is LiveTutorConnectedStatus.BotTextStatus

        binding.stateText.text = when {
            !isOpen -> "你已静音"
            isMateHumanSpeaking -> "说话或点击打断"
            else -> "正在听..."
        }

        binding.interruptBtn.isVisible = isMateHumanSpeaking && isOpen
        binding.volumeVisualizerRealtime.isVisible = isMateHumanSpeaking.not() && isOpen
    }

    /**
     * Does not call switchAudio, so it only syncs the display with state held elsewhere.
     */
    fun setSwitchSelected(isSelected: Boolean) {
        binding.cancelIcon.isSelected = isSelected
        currentStatusBlock?.invoke()?.let {
            updateStatus(it)
        }
    }

    private fun isSwitchSelected(): Boolean {
        return binding.cancelIcon.isSelected
    }

    fun setAudioData(frame: ByteArray) {
        binding.volumeVisualizerRealtime.setAudioData(frame)
    }
}
