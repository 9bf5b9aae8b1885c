/*
 * A bottom input bar for a live tutoring screen that lets the user either hold a button to record
 * speech or type text, and reports each action to its host through nullable callback properties.
 * Touches on the voice button go to PressGestureDetector, whose callbacks drive a long-press state
 * machine: start fires the speech-start callback and arms a timeout, while end, cancel, too-short
 * or the timeout itself stop it and report the elapsed time. Each press change runs through
 * updateUIByPress, which swaps the button for an audio visualizer, and audio frames reach the
 * visualizer only while a non-cancelled press is active. The current input mode and typed text
 * decide what the keyboard area and its icon show, and the host pushes pause, connection and text
 * changes back in through the override methods.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bytedance.edu.tutor.livetutor.R
import com.bytedance.edu.tutor.livetutor.data.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorVoiceViewLayoutV2Binding
import com.bytedance.edu.tutor.settings.LiveTutorConfig
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import dt.dp
import dt.gone
import dt.hide
import dt.setClickListener
import dt.show
import en.Logger
import gr0.LiveTutorUtils
import kn.LiveTutorSettingsStore
import l80.SettingsProvider
import nq0.PressGestureDetector
import aq.LessonBusinessState

class LiveTutorPressInputViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LiveTutorInputView {

    companion object {
        private const val TAG = "LiveTutorPressInputViewV2"
    }

    /**
     * Hooks set by the host; each is invoked with a safe call, so an unset hook just drops that
     * event.
     */
    override var getCurrentStatusBlock: (() -> LessonBusinessState)? = null
    override var showToastBlock: ((String?) -> Unit)? = null
    override var onUserAsrStartBlock: (() -> Unit)? = null
    override var onUserAsrEndBlock: ((Long) -> Unit)? = null
    override var onUserAsrCancelBlock: ((Long) -> Unit)? = null
    override var onUserTextSendBlock: ((String) -> Unit)? = null
    override var onClickPauseBlock: ((Boolean) -> Unit)? = null

    /**
     * The pause icon is exposed as the anchor other UI can position itself against.
     */
    override fun getContinueBtnAnchorView(): View = binding.pauseIcon

    override var onPressStateChangedBlock: ((Boolean, Boolean) -> Unit)? = null

    override var onPhotoTakeClickBlock: (() -> Unit)? = null
    override var openKeyboard: (() -> Unit)? = null

    @Keep
    enum class InputMode {
        Voice,
        Keyboard;

        companion object {

            /**
             * Matches the enum name exactly and case-sensitively; a null or unknown name gives
             * null rather than throwing.
             */
            fun findMode(name: String?): InputMode? {
                return values().firstOrNull {
                    it.name == name
                }
            }
        }
    }

    private val liveTutorConfig: LiveTutorConfig by lazy(LazyThreadSafetyMode.NONE) {
        val settings = SettingsProvider.obtain(LiveTutorConfigSettings::class.java)
        settings.liveTutorConfig
    }

    private val binding by lazy {
        LivetutorVoiceViewLayoutV2Binding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this
        )
    }
    /**
     * Reading binding here forces the lazy inflation during construction, so the layout exists
     * before the listeners are set up in init.
     */
    private val pressGestureDetector = PressGestureDetector(binding.voiceButton)
    private val longPressRunnable: Runnable = Runnable { onLongPressTimeout() }
    private var isLongPressing = false
    /**
     * Read from the settings store once at construction; later changes go only to this field and
     * are not written back here.
     */
    private var inputMode = loadInputMode()
    private var textInput = ""
    private var isVisualizerEnabled = false

    /**
     * Set when a long press starts; each end, cancel or timeout reports now minus this value as
     * the press duration in milliseconds.
     */
    private var pressStartTime = 0L

    init {
        setupListeners()
    }

    // Ends the recording automatically once the press lasts longer than the configured timeout.
    private fun onLongPressTimeout() {
        Logger.log(TAG, "press too long, auto send")
        // Clearing the flag here means a finger lifted after the timeout reaches
        // handleLongPressEnd with the flag false, so the end callback fires only once per press.
        if (isLongPressing) {
            isLongPressing = false
            onUserAsrEndBlock?.invoke(System.currentTimeMillis() - pressStartTime)
        }
        getCurrentStatusBlock?.invoke()?.let {
            updateActivatedState(binding, it)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        pressGestureDetector.setCallbacks(
            onLongPressStart = ::handleLongPressStart,
            onLongPressEnd = ::handleLongPressEnd,
            onEnterCancelZone = ::handleEnterCancelZone,
            onEnterNormalZone = ::handleEnterNormalZone,
            onLongPressCancel = ::handleLongPressCancel,
            onPressTooShort = ::handlePressTooShort
        )
        // Each gesture outcome is routed to one of the handlers below; only handleLongPressStart
        // begins a recording and arms the timeout.
        pressGestureDetector.setMode(4)

        // The pause icon starts selected, so the first click reports false to onClickPauseBlock.
        binding.pauseIcon.isSelected = true
        binding.pauseIcon.setClickListener(::onPauseIconClick)
        binding.keyboardIcon.setClickListener(::onKeyboardIconClick)
        updateUIByPress(binding, false, false)
        binding.photoIcon.setClickListener(::onPhotoIconClick)
        updateInputViewState(binding)
    }

    private fun handleLongPressStart() {
        Logger.e(TAG, "onLongPressStart")
        LiveTutorUtils.onLongPress()

        pressStartTime = System.currentTimeMillis()
        isLongPressing = true
        onUserAsrStartBlock?.invoke()
        // The timeout comes from the remote config; if the press is still held when it runs,
        // onLongPressTimeout ends the recording.
        postDelayed(longPressRunnable, liveTutorConfig.longPressTimeout)
        updateUIByPress(binding, isPressing = true, isCancel = false)
    }

    private fun handleLongPressEnd() {
        Logger.e(TAG, "onLongPressEnd")
        if (isLongPressing) {
            isLongPressing = false
            val duration = System.currentTimeMillis() - pressStartTime
            onUserAsrEndBlock?.invoke(duration)
        }
        // The pending timeout is removed on every exit path so it cannot end a later press early.
        removeCallbacks(longPressRunnable)
        updateUIByPress(binding, isPressing = false, isCancel = false)
        getCurrentStatusBlock?.invoke()?.let {
            updateActivatedState(binding, it)
        }
    }

    private fun handleEnterCancelZone() {
        Logger.e(TAG, "onEnterCancelZone")
        LiveTutorUtils.onLongPress()
        updateUIByPress(binding, isPressing = true, isCancel = true)
    }

    private fun handleEnterNormalZone() {
        Logger.e(TAG, "onEnterNormalZone")
        updateUIByPress(binding, isPressing = true, isCancel = false)
    }

    private fun handleLongPressCancel() {
        Logger.e(TAG, "onLongPressCancel")
        // The flag must be cleared before updateActivatedState, which does nothing while a press
        // is active, yet the cancel callback must still know whether a recording was running.
        val wasLongPressing = isLongPressing
        isLongPressing = false
        removeCallbacks(longPressRunnable)
        updateUIByPress(binding, isPressing = false, isCancel = true)
        getCurrentStatusBlock?.invoke()?.let {
            updateActivatedState(binding, it)
        }
        // The cancel callback gets a duration only when a recording was started, so a cancel after
        // the timeout already ended it reports nothing.
        if (wasLongPressing) {
            onUserAsrCancelBlock?.invoke(System.currentTimeMillis() - pressStartTime)
        }
    }

    private fun handlePressTooShort() {
        Logger.e(TAG, "onPressTooShort")
        // Unlike a cancel, no speech callback fires here; the user only sees a toast.
        isLongPressing = false
        removeCallbacks(longPressRunnable)
        updateUIByPress(binding, isPressing = false, isCancel = true)
        getCurrentStatusBlock?.invoke()?.let {
            updateActivatedState(binding, it)
        }
        showToastBlock?.invoke("录音过短")
    }

    /**
     * Sends the requested new pause state rather than changing the icon; the icon's selection
     * changes only when the host calls onPauseStatusChanged.
     */
    private fun onPauseIconClick(view: View?) {
        val isSelected = binding.pauseIcon.isSelected
        onClickPauseBlock?.invoke(!isSelected)
    }

    private fun toggleInputMode() {
        inputMode = if (inputMode == InputMode.Voice) InputMode.Keyboard else InputMode.Voice
    }

    /**
     * With voice active, this opens the keyboard and switches to keyboard mode. In keyboard mode
     * with text, it sends the text and clears it while staying in keyboard mode. In keyboard mode
     * with no text, it switches back to voice.
     */
    private fun onKeyboardIconClick(view: View?) {
        if (inputMode == InputMode.Voice) {
            openKeyboard?.invoke()
            toggleInputMode()
        } else {
            if (textInput.isNotEmpty()) {
                onUserTextSendBlock?.invoke(textInput)
                textInput = ""
            } else {
                toggleInputMode()
            }
        }
        updateInputViewState(binding)
    }

    private fun onPhotoIconClick(view: View?) {
        onPhotoTakeClickBlock?.invoke()
    }

    private fun updateInputViewState(binding: LivetutorVoiceViewLayoutV2Binding) {
        // Voice mode hides the text field and keeps press gestures on. Keyboard mode turns
        // gestures off, so holding the button cannot record while typing.
        if (inputMode == InputMode.Voice) {
            binding.keyboardInputTextView.gone()
            binding.voiceButtonText.show()
            binding.keyboardIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.livetutor_keyboard_grey_v2,
                    null
                )
            )
            pressGestureDetector.setEnabled(true)
        } else {
            binding.keyboardInputTextView.show()
            // The click listener is reassigned on each keyboard-mode refresh, so tapping the text
            // area always reopens the keyboard.
            binding.keyboardInputTextView.setClickListener(::onKeyboardTextClick)
            binding.voiceButtonText.gone()
            // With no text, a grey placeholder and a mic icon are shown, so the icon click
            // switches back to voice. With text, the icon becomes a send icon, matching the send
            // branch in onKeyboardIconClick.
            if (textInput.isEmpty()) {
                binding.keyboardInputTextView.text = "输入想法..."
                binding.keyboardInputTextView.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.ttvc_label_4,
                        null
                    )
                )
                binding.keyboardIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.livetutor_mic_small_dark_grey_v2,
                        null
                    )
                )
            } else {
                binding.keyboardInputTextView.text = textInput
                binding.keyboardInputTextView.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.ttvc_label_primary,
                        null
                    )
                )
                binding.keyboardIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.livetutor_mic_icon_send_v2,
                        null
                    )
                )
            }
            pressGestureDetector.setEnabled(false)
        }
    }

    private fun onKeyboardTextClick(view: View?) {
        openKeyboard?.invoke()
    }

    private fun updateUIByPress(
        binding: LivetutorVoiceViewLayoutV2Binding,
        isPressing: Boolean,
        isCancel: Boolean,
    ) {
        Logger.e(TAG, "updateUIByPress, isPressing = $isPressing, isCancel = $isCancel")
        // The host hears about every press state change before the view updates, including the
        // final not-pressing state.
        onPressStateChangedBlock?.invoke(isPressing, isCancel)
        // visualizer
        val visualizer = binding.visualizer
        if (isPressing) {
            visualizer.show()
            // Entering the cancel zone clears the bars and turns them red. It also clears
            // isVisualizerEnabled, so setLocalAudioFrame ignores audio until the finger returns to
            // the normal zone.
            if (isCancel) {
                isVisualizerEnabled = false
                visualizer.resetBars()
                visualizer.setColor(
                    ContextCompat.getColor(
                        visualizer.context,
                        R.color.ttvc_alert_red
                    )
                )
            } else {
                isVisualizerEnabled = true
                visualizer.setColor(
                    ContextCompat.getColor(
                        visualizer.context,
                        R.color.ttvc_primary_pri_40
                    )
                )
            }
        } else {
            isVisualizerEnabled = false
            visualizer.hide()
        }
        // voice button text
        binding.voiceButtonText.visibility = if (isPressing) View.GONE else View.VISIBLE
        // voice button
        val containerLayoutParams =
            binding.voiceButton.layoutParams as ViewGroup.MarginLayoutParams
        if (isPressing) {
            // INVISIBLE keeps the button's layout space while the visualizer shows, so the
            // surrounding views do not shift during a press.
            binding.voiceButton.visibility = View.INVISIBLE
        } else {
            binding.voiceButton.visibility = View.VISIBLE
            // The size, margins and corner are restored only when a press ends; during a press
            // these params are only reassigned.
            containerLayoutParams.height = 58.dp
            containerLayoutParams.topMargin = 10.dp
            containerLayoutParams.bottomMargin = 21.dp
            binding.voiceButton.m0(
                bottomRight = 16.dp
            )
        }
        // Reassigning the params makes the view take the changed size and margins in its next
        // layout.
        binding.voiceButton.layoutParams = containerLayoutParams
        // pause icon
        binding.pauseIcon.visibility = if (isPressing) View.INVISIBLE else View.VISIBLE
        // keyboard icon
        binding.keyboardIcon.visibility = if (isPressing) View.INVISIBLE else View.VISIBLE
        binding.photoIcon.visibility = if (isPressing) View.INVISIBLE else View.VISIBLE
    }

    private fun updateActivatedState(
        binding: LivetutorVoiceViewLayoutV2Binding,
        status: LessonBusinessState
    ) {
        // Skipped during a long press so connection or pause updates cannot change the button's
        // look mid-recording. It is re-run after every press ends, once the flag has been cleared.
        if (!isLongPressing) {
            // Activated only when the lesson state is Speaking and the button is also selected;
            // any other state clears it.
            binding.voiceButton.isActivated =
                status is LiveTutorConnectedStatus.Speaking && binding.voiceButton.isSelected
        }
    }

    private fun loadInputMode(): InputMode {
        val modeName = LiveTutorSettingsStore.getInputModeName()
        var findMode = InputMode.findMode(modeName)
        // A missing or unrecognised stored name falls back to voice input.
        if (findMode == null) {
            findMode = InputMode.Voice
        }
        return findMode
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A pending timeout is removed here so it cannot end a recording after the view leaves the
        // window.
        removeCallbacks(longPressRunnable)
        pressGestureDetector.release()
    }

    override fun onConnectedStatusChanged(status: LessonBusinessState) {
        updateActivatedState(binding, status)
    }

    override fun onPauseStatusChanged(pause: Boolean) {
        Logger.e(TAG, "pauseStatus = $pause")
        binding.pauseIcon.isSelected = pause
        // The pause state is mirrored on both the pause icon and the image view. The activated
        // state is then re-checked against the current lesson state.
        binding.image.isSelected = pause
        getCurrentStatusBlock?.invoke()?.let {
            updateActivatedState(binding, it)
        }
    }

    override fun setLocalAudioFrame(frame: ByteArray) {
        // Frames are dropped unless a non-cancelled press is in progress, so the visualizer only
        // draws audio while the user is recording.
        if (isVisualizerEnabled) {
            binding.visualizer.setAudioData(frame)
        }
    }

    override fun setInputText(input: String) {
        // The text is stored in any mode, but it is only shown in keyboard mode. A later icon
        // click in keyboard mode sends it.
        textInput = input
        updateInputViewState(binding)
    }

    override fun setInputMode(mode: InputMode) {
        // This replaces the mode without saving it to the settings store, and refreshes the input
        // area to match.
        inputMode = mode
        updateInputViewState(binding)
    }

    override fun getRootView(): View {
        return this
    }
}
