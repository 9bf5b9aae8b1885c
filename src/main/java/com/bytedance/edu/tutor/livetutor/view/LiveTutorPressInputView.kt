package com.bytedance.edu.tutor.livetutor.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.livetutor.R
import com.bytedance.edu.tutor.livetutor.data.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorVoiceViewLayoutBinding
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import config.SettingsHolder
import gesture.PressGestureHelper
import haptic.HapticFeedback
import logging.Logger
import state.LessonBusinessState
import ui.ViewUtils
import kotlin.LazyThreadSafetyMode

/**
 * Hold-to-talk input bar: press-gesture callbacks drive the ASR start, end and cancel blocks, a
 * timer ends presses that last too long, and the visualizer takes audio frames only during a press
 * outside the cancel zone. Every block property is invoked through a safe call, so an unset block
 * is simply skipped.
 */
class LiveTutorPressInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), LiveTutorInputView {

    override var getCurrentStatusBlock: (() -> LessonBusinessState?)? = null
    override var showToastBlock: ((String) -> Unit)? = null
    override var onUserAsrStartBlock: (() -> Unit)? = null
    override var onUserAsrEndBlock: ((Long) -> Unit)? = null
    override var onUserAsrCancelBlock: ((Long) -> Unit)? = null
    override var onClickPauseBlock: ((Boolean) -> Unit)? = null
    override var onPressStateChangedBlock: ((Boolean, Boolean) -> Unit)? = null
    override var onUserTextSendBlock: ((String) -> Unit)? = null
    override var onPhotoTakeClickBlock: (() -> Unit)? = null
    override var openKeyboard: (() -> Unit)? = null
    /**
     * Although lazy, inflation happens during construction, because the pressGestureHelper
     * initializer below reads binding.voiceButton; the layout is attached to this view.
     */
    private val binding: LivetutorVoiceViewLayoutBinding by lazy {
        LivetutorVoiceViewLayoutBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this)
    }
    /**
     * True only between a long-press start and its end, cancel, too-short release or timeout; both
     * the timeout task and onLongPressEnd check and clear it, so onUserAsrEndBlock fires at most
     * once per press.
     */
    private var pressing = false
    /**
     * True only while pressing outside the cancel zone; setLocalAudioFrame drops frames otherwise.
     */
    private var audioVisualizing = false
    /**
     * Set by onLongPressStart in epoch millis; end and cancel durations are measured from it, e.g.
     * a start at 1000 and a release at 3500 report 2500.
     */
    private var pressStartTime = 0L
    private val pressGestureHelper = PressGestureHelper(binding.voiceButton)
    // 长按超时相关配置
    private val liveTutorConfig by lazy(LazyThreadSafetyMode.NONE) {
        // Read on first use, which is the first long press; LazyThreadSafetyMode.NONE adds no
        // synchronization, so it must only be read from one thread.
        val liveTutorConfigSettings = SettingsHolder.get(LiveTutorConfigSettings::class.java)
        liveTutorConfigSettings.liveTutorConfig
    }

    /**
     * Ends the ASR session but does not reset the press UI, which stays in its pressed look until
     * onLongPressEnd or a cancel arrives; that later onLongPressEnd finds pressing false and does
     * not report the end again.
     */
    private val longPressTimeoutTask = Runnable {
        // 长按超时：按长按结束处理，自动发送
        Logger.warn("LiveTutorPressInputView", "press too long, auto send")
        if (pressing) {
            pressing = false
            onUserAsrEndBlock?.invoke(System.currentTimeMillis() - pressStartTime)
        }
        // Runs after pressing is cleared, so updateVoiceButtonState is no longer short-circuited.
        val status = this.getCurrentStatusBlock?.invoke()
        status?.run { updateVoiceButtonState(binding, this) }
    }

    init {
        initPressListeners()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initPressListeners() {
        // 按压手势助手接入
        pressGestureHelper.apply {
            setCallbacks(
                onLongPressStart = { onLongPressStart() },
                onLongPressEnd = { onLongPressEnd() },
                onEnterCancelZone = { onEnterCancelZone() },
                onEnterNormalZone = { onEnterNormalZone() },
                onCancel = { onLongPressCancel() },
                onPressTooShort = { onPressTooShort() }
            )
            setGestureMode(4)
        }
        // The icon's selected flag mirrors the pause state and starts unpaused.
        binding.icon.isSelected = false
        ViewUtils.setClickListener(binding.pauseContainer) {
            // Requests the opposite of the current state; the icon only changes when
            // setPauseStatus is called back.
            onClickPauseBlock?.invoke(!binding.icon.isSelected)
        }
        ViewUtils.setClickListener(binding.keyboardIcon) {
            openKeyboard?.invoke()
        }
        // Puts the views in the idle layout; onPressStateChangedBlock is still null at this point,
        // so no listener hears it.
        updateUIByPress(binding, false, false)
    }

    private fun onLongPressStart() {
        Logger.info("LiveTutorPressInputView", "onLongPressStart")
        HapticFeedback.vibrate()
        pressStartTime = System.currentTimeMillis()
        pressing = true
        onUserAsrStartBlock?.invoke()
        // 长按超时计时开启
        postDelayed(longPressTimeoutTask, liveTutorConfig.longPressTimeout)
        updateUIByPress(binding, true, false)
    }

    private fun onLongPressEnd() {
        Logger.info("LiveTutorPressInputView", "onLongPressEnd")
        if (pressing) {
            pressing = false
            onUserAsrEndBlock?.invoke(System.currentTimeMillis() - pressStartTime)
        }
        // 按压结束，取消长按超时计时
        removeCallbacks(longPressTimeoutTask)
        // The UI is reset before the status refresh, and both run after pressing is cleared so the
        // button state can update.
        updateUIByPress(binding, false, false)
        val status = this.getCurrentStatusBlock?.invoke()
        status?.run { updateVoiceButtonState(binding, this) }
    }

    private fun onEnterCancelZone() {
        Logger.info("LiveTutorPressInputView", "onEnterCancelZone")
        HapticFeedback.vibrate()
        updateUIByPress(binding, true, true)
    }

    private fun onEnterNormalZone() {
        Logger.info("LiveTutorPressInputView", "onEnterNormalZone")
        updateUIByPress(binding, true, false)
    }

    private fun onLongPressCancel() {
        Logger.info("LiveTutorPressInputView", "onLongPressCancel")
        // Captured before clearing, so the cancel block fires only for a press that was still
        // live, not one the timeout already ended.
        val wasPressing = pressing
        pressing = false
        // 取消状态移除长按超时计时
        removeCallbacks(longPressTimeoutTask)
        updateUIByPress(binding, false, true)
        val status = this.getCurrentStatusBlock?.invoke()
        status?.run { updateVoiceButtonState(binding, this) }
        if (wasPressing) {
            onUserAsrCancelBlock?.invoke(System.currentTimeMillis() - pressStartTime)
        }
    }

    private fun onPressTooShort() {
        Logger.info("LiveTutorPressInputView", "onPressTooShort")
        // No ASR end or cancel block is invoked here; the user only gets the toast.
        pressing = false
        // 松手太短，取消超时计时
        removeCallbacks(longPressTimeoutTask)
        updateUIByPress(binding, false, true)
        val status = this.getCurrentStatusBlock?.invoke()
        status?.run { updateVoiceButtonState(binding, this) }
        showToastBlock?.invoke("录音过短")
    }

    override fun setPauseStatus(state: Boolean) {
        Logger.info("LiveTutorPressInputView", "pauseStatus = $state")
        binding.icon.isSelected = state
        val status = this.getCurrentStatusBlock?.invoke()
        // Refreshes the voice button after the pause change, unless a press is in progress.
        status?.run { updateVoiceButtonState(binding, this) }
    }

    private fun updateUIByPress(
        binding: LivetutorVoiceViewLayoutBinding, isPressing: Boolean,
        isCancel: Boolean
    ) {
        Logger.info("LiveTutorPressInputView", "updateUIByPress, isPressing = $isPressing, isCancel = $isCancel")
        // Listeners are told before any view changes.
        this.onPressStateChangedBlock?.invoke(isPressing, isCancel)
        binding.voiceButtonText.isVisible = !isPressing
        // isInvisible keeps the button's layout space while the visualizer takes its place.
        binding.voiceButton.isInvisible = isPressing
        // 声音可视化
        binding.visualizer.isVisible = isPressing
        if (isPressing) {
            // In the cancel zone the bars are reset and greyed, and clearing audioVisualizing
            // stops new frames from reaching the visualizer.
            if (isCancel) {
                audioVisualizing = false
                binding.visualizer.resetBars()
                binding.visualizer.setColor(
                    ContextCompat.getColor(
                        binding.visualizer.context,
                        R.color.bg_neutral_default
                    )
                )
            } else {
                audioVisualizing = true
                binding.visualizer.setColor(
                    ContextCompat.getColor(
                        binding.visualizer.context,
                        R.color.bg_blue_primary
                    )
                )
            }
        } else {
            audioVisualizing = false
        }
        // Hidden rather than gone, so constraints anchored to these views do not shift during a
        // press.
        binding.pauseContainer.run { isInvisible = isPressing }
        binding.keyboardIcon.run { isInvisible = isPressing }
    }

    override fun updateStatus(status: LessonBusinessState) {
        updateVoiceButtonState(binding, status)
    }

    private fun updateVoiceButtonState(binding: LivetutorVoiceViewLayoutBinding, status: LessonBusinessState) {
        if (pressing) {
            return
        }
        // Activated needs both the Speaking status and the button's own selected flag; the early
        // return leaves the pressed UI untouched until the press ends.
        binding.voiceButton.isActivated = status is LiveTutorConnectedStatus.Speaking && binding.voiceButton.isSelected
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // View 脱离窗口时，移除长按超时任务，避免内存泄漏
        removeCallbacks(longPressTimeoutTask)
        pressGestureHelper.release()
    }

    /**
     * Returns this view itself instead of the window root that View.getRootView would give.
     */
    override fun getRootView(): View = this

    override fun setLocalAudioFrame(frame: ByteArray) {
        // Frames arriving while idle or in the cancel zone are discarded.
        if (audioVisualizing) {
            binding.visualizer.setAudioData(frame)
        }
    }

    override fun getContinueBtnAnchorView(): View {
        // Callers position the continue button against the keyboard icon.
        return binding.keyboardIcon
    }

    companion object
}
