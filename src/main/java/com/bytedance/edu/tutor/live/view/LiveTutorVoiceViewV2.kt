/*
 * Shows the bottom voice-input bar of a live tutoring session: a hold-to-talk button, a text-draft
 * field, pause, keyboard and photo buttons, a status line and a two-line typed-out subtitle. Once
 * an agent is set, observeAgent subscribes to the agent's session state, and each change flows
 * into updateUIByState, updateInputModeUi or updateInteractiveVisibility. LongPressHelper
 * callbacks drive updateUIByPress and report press durations back to the agent. The isLongPressing
 * flag is shared by these paths: while it is set, state updates leave the press UI alone. Subtitle
 * text goes through pushSubtitle into a typing data source that a TypingService renders.
 */
package com.bytedance.edu.tutor.live.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.live.agent.main.LiveTutorMainAgent
import com.bytedance.edu.tutor.live.controller.isInteractiveStatus
import com.bytedance.edu.tutor.live.core.LiveLogger
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.fragment.LiveTutorInteractiveShowType
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.live.flow.observeOnMain
import com.bytedance.edu.tutor.live.tutor.R
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorVoiceViewLayoutV2Binding
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.settings.LiveTutorStateText
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.typing.datasource.DefaultTypingDataSource
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.rhythm.TypingRhythmControllerImpl
import com.bytedance.edu.tutor.typing.markdown.DefaultMarkdownParser
import com.bytedance.edu.tutor.typing.service.TypingService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.button.LongPressHelper
import com.edu.tutor.guix.style.VibratorHelper
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Can be used as a KeyboardPanelView; nothing is observed until setAgent is called while the view
 * has a view-tree lifecycle owner.
 */
class LiveTutorVoiceViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KeyboardPanelView {
    /**
     * Current agent; every call into it is null-safe, so the bar still renders with no agent,
     * using default state texts.
     */
    private var agent: LiveTutorMainAgent? = null

    companion object {}

    /**
     * Voice enables the hold-to-talk gesture; Keyboard shows the draft text field instead.
     */
    enum class InputMode {
        Voice,
        Keyboard
    }

    /**
     * Touch-down point on the subtitle, compared against the touch-up point to tell a tap or
     * vertical swipe from a horizontal swipe.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    /**
     * Time of the last accepted subtitle click, used to ignore repeats within 500 ms.
     */
    private var lastClickTime = 0L

    /**
     * Kept so that setAgent and dismiss can unregister it from the agent it was added to.
     */
    private var subtitleCallback: LiveTutorController.LiveTutorListener? = null

    /**
     * Inflated on first access with this view as the parent; gestureHelper's initializer below
     * touches it, so the layout is inflated during construction.
     */
    val binding: LiveTutorVoiceViewLayoutV2Binding by lazy {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        LiveTutorVoiceViewLayoutV2Binding.inflate(inflater, this)
    }

    /**
     * Declared after binding because its initializer reads binding.voiceButton.
     */
    private val gestureHelper = LongPressHelper(binding.voiceButton)
    /**
     * Set when a long press starts; every press-duration value sent to the agent is now minus
     * this.
     */
    var pressStartTime: Long = 0L
    /**
     * True from onStart until release, cancel, short press or timeout; while true, updateUIByState
     * returns early so RTC state changes do not overwrite the press UI.
     */
    private var isLongPressing = false

    /**
     * Posted at press start with the agent's longPressTimeout (120000 ms if none); removed on end,
     * cancel, short press and detach.
     */
    private val longPressRunnable = Runnable {
        onPressTooLong()
    }

    /**
     * Ends recording when the press lasts longer than the timeout. The flag is cleared before the
     * state refresh because updateUIByState would otherwise return at once. Example: a press
     * started at 1000 ms that times out at 121000 ms reports 120000 ms to onAudioPositionChanged;
     * a later onEnd skips the report because the flag is already false.
     */
    private fun onPressTooLong() {
        LiveLogger.debug("[LiveTutorVoiceViewV2] press too long, auto send")
        if (isLongPressing) {
            isLongPressing = false
            agent?.onAudioPositionChanged(System.currentTimeMillis() - pressStartTime)
        }
        agent?.sessionState?.state?.getActiveRtcConnection()?.let {
            updateUIByState(binding, it)
        }
    }

    // Audio data is only drawn while a non-cancelled press is shown
    private var audioVisualizerActive = false

    /**
     * Read-only access to the agent given through setAgent.
     */
    fun getAgent(): LiveTutorMainAgent? = agent

    /**
     * Unregisters the subtitle listener from the previous agent before replacing it; passing null
     * only detaches.
     */
    override fun setAgent(agent: LiveTutorMainAgent?) {
        this.agent?.sessionState?.state?.removeListener(subtitleCallback)
        this.agent = agent
        if (agent == null) {
            return
        }
        observeAgent(agent)
    }

    /**
     * Both lookups need a view-tree lifecycle owner; without one, nothing is observed and no
     * subtitle listener is added. The LiveData observers follow the owner's lifecycle, and the
     * flow observers run in its lifecycleScope on the main thread.
     */
    private fun observeAgent(agent: LiveTutorMainAgent) {
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        val controller = agent.sessionState
        val state = controller.state
        // autoContinue true restores the subtitle from the current connection state; false hides
        // the subtitle container outright.
        state.autoContinue.observe(lifecycleOwner) { subtitleState ->
            if (subtitleState) {
                state.getActiveRtcConnection()?.let { callState ->
                    updateUIByState(binding, callState)
                }
            } else {
                binding.voiceSubtitleContainer.hide()
            }
        }
        // Every RTC state change refreshes the status line, subtitle visibility and speaking
        // highlight.
        state.rtcConnections.observeOnMain(scope) {
            updateUIByState(binding, it)
        }
        // Subtitle events are dropped unless the agent is activated. The full subtitle, not the
        // chunk, is pushed, so each call carries the whole current text.
        subtitleCallback = object : LiveTutorController.LiveTutorListener {
            override fun onIdle() {
                if (agent.isActivated()) {
                    LiveLogger.info("[LiveTutorVoiceViewV2] clear subtitle")
                    resetSubtitle()
                }
            }

            override fun onSubtitle(subtitle: String, chunk: String) {
                if (agent.isActivated()) {
                    LiveLogger.info("[LiveTutorVoiceViewV2] onSubtitleStream: $subtitle, chunk = $chunk")
                    pushSubtitle(subtitle)
                }
            }
        }.also {
            state.addListener(it)
        }
        // The pause icon's selected state mirrors pauseStatus, and the view refreshes because
        // isStateVisible hides the Thinking message while paused.
        val pauseRtc = state.pauseEvents
        pauseRtc.observe(lifecycleOwner) {
            LiveLogger.info("[LiveTutorVoiceViewV2] pauseRtc = $it")
            binding.pauseIcon.isSelected = it.pauseStatus
            state.getActiveRtcConnection()?.let { rtcState ->
                updateUIByState(binding, rtcState)
            }
        }

        // The voice button is enabled only when the hint value is null or empty.
        state.hints.observe(lifecycleOwner) {
            LiveLogger.info("[LiveTutorVoiceViewV2] saveBoardUuid = $it")
            binding.voiceButton.isEnabled = it.isNullOrEmpty()
        }

        state.interactiveShow.observeOnMain(scope) {
            LiveLogger.error("[LiveTutorVoiceViewV2] interactiveDialogVisibleChangedEvent = $it")
            updateInteractiveVisibility(binding, it)
        }

        // Draft text and input mode are mirrored into local fields and the bar is redrawn; these
        // observers can overwrite the mode set by the keyboard button click.
        state.text.observe(lifecycleOwner) {
            draftText = it
            updateInputModeUi(binding)
        }

        state.inputMode.observe(lifecycleOwner) {
            inputMode = it
            updateInputModeUi(binding)
        }

        // Audio samples reach the visualizer only while a non-cancelled press is shown; the flow
        // may be absent, in which case nothing is drawn.
        controller.rtcFlows.audioFlow
            ?.observeOnMain(scope) {
                if (audioVisualizerActive) {
                    it?.let(binding.audioVisualizer::setAudioData)
                }
            }
    }

    /**
     * Declared before init so they hold their defaults when init calls updateInputModeUi.
     */
    var inputMode = InputMode.Voice
    var draftText: String = ""

    /**
     * Applies an RTC state to the status text, subtitle container and voice button. Example:
     * Thinking with showMsg while not paused shows the configured thinking text; any other state
     * besides BotTextStatus leaves the status invisible with empty text. INVISIBLE rather than
     * gone keeps layout space, so the bar does not jump.
     */
    private fun updateUIByState(
        binding: LiveTutorVoiceViewLayoutV2Binding,
        rtcState: RTCBusinessState
    ) {
        if (isLongPressing) {
            return
        }
        binding.statusText.apply {
            visibility =
                if (isStateVisible(rtcState)) View.VISIBLE else View.INVISIBLE
            text = stateTextFor(rtcState)
            setTextColor(ContextCompat.getColor(context, R.color.live_tutor_graphic_secondary))
        }
        binding.voiceSubtitleContainer.apply {
            if (agent?.sessionState?.state?.autoContinue?.value == false) {
                hide()
            } else {
                LiveLogger.info("[LiveTutorVoiceViewV2] updateSubtitle visibility = ${rtcState.isInteractiveStatus()}, state = $rtcState")
                visibility = if (rtcState.isInteractiveStatus()) View.VISIBLE else View.INVISIBLE
            }
        }
        binding.voiceButton.run {
            // Highlights the button only when the bot is speaking and the button is also selected.
            isActivated = rtcState is LiveTutorConnectedStatus.Speaking && isSelected
        }
    }

    /**
     * Redraws the bar for the current inputMode and draftText and turns the hold-to-talk gesture
     * on only in Voice mode. In Keyboard mode the icon shows send when a draft exists and voice
     * when it is empty, which matches what the keyboardIcon click handler does in each case.
     */
    private fun updateInputModeUi(binding: LiveTutorVoiceViewLayoutV2Binding) {
        if (inputMode == InputMode.Voice) {
            binding.keyboardInputTextView.hide()
            binding.voiceButtonText.show()
            binding.keyboardIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.live_tutor_ic_keyboard,
                    null
                )
            )
            gestureHelper.enabled = true
        } else {
            binding.keyboardInputTextView.show()
            // Re-registered on every Keyboard redraw; tapping the field reopens the keyboard
            // rather than editing in place.
            binding.keyboardInputTextView.setClickListener {
                agent?.openKeyboard()
            }
            binding.voiceButtonText.hide()
            // An empty draft shows a placeholder in the tertiary color; a non-empty draft shows
            // itself in the regular color.
            if (draftText.isEmpty()) {
                binding.keyboardInputTextView.text = "输入想法..."
                binding.keyboardInputTextView.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.live_tutor_graphic_tertiary,
                        null
                    )
                )
                binding.keyboardIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.live_tutor_ic_voice,
                        null
                    )
                )
            } else {
                binding.keyboardInputTextView.text = draftText
                binding.keyboardInputTextView.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.live_tutor_graphic_regular,
                        null
                    )
                )
                binding.keyboardIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.live_tutor_ic_send,
                        null
                    )
                )
            }
            // Turned off so a long press on the voice button cannot start recording while typing.
            gestureHelper.enabled = false
        }
    }

    /**
     * Hides the five main controls only when the agent has an interactive popup added and the
     * event is SHOW; HIDE, or no popup, shows them again. INVISIBLE keeps their space.
     */
    private fun updateInteractiveVisibility(
        binding: LiveTutorVoiceViewLayoutV2Binding,
        type: LiveTutorInteractiveShowType,
    ) {
        val isVisible = agent?.isInteractivePopupAdded() == true && type == LiveTutorInteractiveShowType.SHOW
        binding.pauseIcon.visibility = if (isVisible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        binding.keyboardIcon.visibility = if (isVisible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        binding.voiceButton.visibility = if (isVisible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        binding.tipsContainer.visibility = if (isVisible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        binding.photoIcon.visibility = if (isVisible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Switches the bar between idle, recording and cancel-zone looks and tells the session state
     * through setNetworkState. Example: entering the cancel zone (true, true) shows the cancel
     * prompt in the error color, stops and clears the visualizer, and hides the side icons.
     */
    private fun updateUIByPress(
        binding: LiveTutorVoiceViewLayoutV2Binding,
        isPressing: Boolean,
        isCancel: Boolean
    ) {
        LiveLogger.info("[LiveTutorVoiceViewV2] updateUIByPress, isPressing = $isPressing, isCancel = $isCancel")
        agent?.sessionState?.state?.setNetworkState(isPressing, isCancel)
        binding.statusText.apply {
            if (isPressing) show() else makeInvisible()
            text = when {
                isCancel -> getStateText().pressCancel
                else -> getStateText().pressNormal
            }
            setTextColor(
                ContextCompat.getColor(
                    context,
                    when {
                        isCancel -> R.color.live_tutor_error_regular
                        else -> R.color.live_tutor_brand_regular
                    }
                )
            )
        }
        // Goes through this.binding, the same object as the parameter, since both point at the
        // view's one binding.
        this.binding.audioVisualizer.apply {
            if (isPressing) {
                show()
                if (isCancel) {
                    audioVisualizerActive = false
                    reset()
                    setColor(ContextCompat.getColor(context, R.color.live_tutor_error_regular))
                } else {
                    audioVisualizerActive = true
                    setColor(ContextCompat.getColor(context, R.color.live_tutor_brand_regular))
                }
            } else {
                audioVisualizerActive = false
                makeInvisible()
            }
        }
        // During any press update, the subtitle is hidden if autoContinue is off and made
        // invisible otherwise; updateUIByState shows it again after release.
        binding.voiceSubtitleContainer.run {
            when (agent?.sessionState?.state?.autoContinue?.value == false) {
                true -> hide()
                false -> makeInvisible()
            }
        }
        binding.voiceButtonText.visibility = if (isPressing) View.GONE else View.VISIBLE
        binding.voiceButton.run {
            // The same params object is changed and then assigned back, so the new size and
            // margins are applied on release.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            when (isPressing) {
                true -> {
                    binding.voiceButton.visibility = View.INVISIBLE
                }
                else -> {
                    binding.voiceButton.visibility = View.VISIBLE
                    // On release the button gets a fixed size: height 58 dp, margins 10 dp top and
                    // 21 dp bottom, corner radius 16 dp.
                    params.height = 58.dpToPx()
                    params.topMargin = 10.dpToPx()
                    params.bottomMargin = 21.dpToPx()
                    binding.voiceButton.updateShape(cornerRadius = 16.dpToPx())
                }
            }
            layoutParams = params
        }
        binding.pauseIcon.visibility = if (isPressing) View.INVISIBLE else View.VISIBLE
        binding.keyboardIcon.visibility = if (isPressing) View.INVISIBLE else View.VISIBLE
        binding.photoIcon.visibility =
            if (isPressing) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Read once at construction; it must be initialized before init, because init forces
     * typingService, which reads it.
     */
    private val enableSubtitleFlush: Boolean =
        SettingsManager.obtain(LiveTutorConfigSettings::class.java)
            .getLiveTutorConfig().enableSubtitleFlush

    /**
     * Uses the agent's configured texts when present, otherwise a default LiveTutorStateText.
     */
    private fun getStateText(): LiveTutorStateText {
        val text = agent?.config?.stateText
        if (text != null) {
            return text
        }
        return LiveTutorStateText()
    }

    /**
     * Shared feed: pushSubtitle and resetSubtitle write here, and typingService reads from it.
     */
    private val typingDataSource by lazy {
        DefaultTypingDataSource()
    }

    /**
     * Created lazily on first use in init. With subtitle flush enabled, whole texts are shown at
     * once; otherwise they type out char by char.
     */
    private val typingService by lazy {
        TypingService.create().apply {
            setInputText("TypingService-LiveTutor")
            LiveLogger.info("[LiveTutorVoiceViewV2] create TypingService, enableFlush = $enableSubtitleFlush")
            setMode(
                when {
                    enableSubtitleFlush -> TypingMode.FlushTypingMode
                    else -> TypingMode.CharByCharTypingMode
                }
            )
            setRhythmController(TypingRhythmControllerImpl())
            setDataSource(typingDataSource)
        }
    }

    /**
     * Ignores null or empty input. If the service is not already streaming, it opens a stream with
     * an empty STREAMING chunk before the text. Example: after resetSubtitle, pushing the first
     * text opens a stream and then sends that text; later pushes send only the new full text, as
     * setText in flush mode or as an OVERWRITE chunk otherwise.
     */
    fun pushSubtitle(data: String?) {
        if (data.isNullOrEmpty()) {
            return
        }
        if (typingService.getStreamStatus() != TypingStreamStatus.Streaming) {
            typingDataSource.receiveChunk("", StreamStatus.STREAMING)
        }
        when {
            enableSubtitleFlush -> {
                typingDataSource.setText(data)
            }
            else -> {
                typingDataSource.receiveChunk(data, StreamStatus.OVERWRITE)
            }
        }
    }

    /**
     * Stops the stream, clears the text and resets the source, in that order, so the next
     * pushSubtitle starts a fresh stream.
     */
    fun resetSubtitle() {
        LiveLogger.info("[subtitleText]: reset")
        typingDataSource.receiveChunk("", StreamStatus.STOP)
        typingDataSource.setText("")
        typingDataSource.reset()
    }

    init {
        // The inner markdown view is fixed at 15 sp and two lines, and is disabled with no
        // movement method and no scroll bar, so touches go to the typingText listener below.
        binding.typingText.getMarkdownTextView()?.run {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setForceNoAllowDispatch(true)
            setVerticalScrollBarEnabled(false)
            setEnabled(false)
            setMovementMethod(null)
            maxLines = 2
        }
        // A tap or a mostly vertical swipe on the subtitle counts as a click, at most once per 500 ms
        binding.typingText.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.x
                    touchDownY = event.y
                }
                // Example: a down at (10,10) and an up at (14,40) give deltaX 4 and deltaY 30;
                // since the movement is mostly vertical, it counts as a click. An up at (40,12) is
                // mostly horizontal and counts only if its distance of about 30 px is within the
                // device's touch slop.
                MotionEvent.ACTION_UP -> {
                    val deltaX = abs(event.x - touchDownX)
                    val deltaY = abs(event.y - touchDownY)
                    val distance: Double = sqrt(
                        (deltaX * deltaX + deltaY * deltaY).toDouble()
                    )
                    if (deltaY > deltaX || distance <= ViewConfiguration.get(binding.typingText.context).scaledTouchSlop) {
                        val now = System.currentTimeMillis()
                        if (now - lastClickTime > 500) {
                            lastClickTime = now
                            LiveLogger.info("[LiveTutorVoiceViewV2] click subtitle")
                            agent?.openSubtitle()
                        }
                    }
                }
            }
            // Consumes every event, so the subtitle view itself never handles the touch.
            true
        }
        // The parser draws into the same markdown view that was set up above, and the service is
        // then bound to the container.
        typingService.setMarkdownParser(
            DefaultMarkdownParser().apply {
                bindView(binding.typingText.getMarkdownTextView())
            }
        )
        binding.typingText.bindService(typingService)
        // onEnd, onCancel and onShort each remove the timeout, clear or check isLongPressing and
        // restore the idle UI. onEnd reports the duration through onAudioPositionChanged, and
        // onCancel reports it through onAudioSeek. onShort only posts a tip.
        gestureHelper.setListeners(
            onStart = {
                LiveLogger.info("[LiveTutorVoiceViewV2] onLongPressStart")
                VibratorHelper.vibrateDefault()
                pressStartTime = System.currentTimeMillis()
                isLongPressing = true
                agent?.syncAudioMemoryState()
                postDelayed(
                    longPressRunnable,
                    agent?.config?.longPressTimeout ?: 120000L
                )
                updateUIByPress(
                    binding = binding,
                    isPressing = true,
                    isCancel = false
                )
            },
            onEnd = {
                LiveLogger.info("[LiveTutorVoiceViewV2] onLongPressEnd")
                if (isLongPressing) {
                    // Skipped if the timeout already fired and reported, so the duration is sent
                    // only once per press.
                    isLongPressing = false
                    agent?.onAudioPositionChanged(
                        System.currentTimeMillis() - pressStartTime
                    )
                }
                this.removeCallbacks(longPressRunnable)
                updateUIByPress(
                    binding = binding,
                    isPressing = false,
                    isCancel = false
                )
                agent?.sessionState?.state?.getActiveRtcConnection()?.let { state ->
                    updateUIByState(binding, state)
                }
            },
            onEnterCancel = {
                LiveLogger.info("[LiveTutorVoiceViewV2] onEnterCancelZone")
                VibratorHelper.vibrateDefault()
                updateUIByPress(
                    binding = binding,
                    isPressing = true,
                    isCancel = true
                )
            },
            onEnterNormal = {
                LiveLogger.info("[LiveTutorVoiceViewV2] onEnterNormalZone")
                updateUIByPress(
                    binding = binding,
                    isPressing = true,
                    isCancel = false
                )
            },
            onCancel = {
                LiveLogger.info("[LiveTutorVoiceViewV2] onLongPressCancel")
                isLongPressing = false
                this.removeCallbacks(longPressRunnable)
                updateUIByPress(
                    binding = binding,
                    isPressing = false,
                    isCancel = true
                )
                agent?.sessionState?.state?.getActiveRtcConnection()?.let { state ->
                    updateUIByState(binding, state)
                }
                agent?.onAudioSeek(System.currentTimeMillis() - pressStartTime)
            },
            onShort = {
                LiveLogger.info("[LiveTutorVoiceViewV2] onPressTooShort")
                isLongPressing = false
                this.removeCallbacks(longPressRunnable)
                updateUIByPress(
                    binding = binding,
                    isPressing = false,
                    isCancel = true
                )
                agent?.sessionState?.state?.getActiveRtcConnection()?.let { state ->
                    updateUIByState(binding, state)
                }
                agent?.sessionState?.state?.postTip("录音过短")
            }
        )
        gestureHelper.threshold = 4
        // Toggles pausing on the agent; the icon's look follows the pauseEvents observer, not this
        // click.
        binding.pauseIcon.setClickListener {
            agent?.switchPauseStatus()
        }
        // In Voice mode, opens the keyboard and switches to Keyboard. In Keyboard mode, sends a
        // non-empty draft and clears it but stays in Keyboard, while an empty draft switches back
        // to Voice.
        binding.keyboardIcon.setClickListener {
            if (inputMode == InputMode.Voice) {
                agent?.openKeyboard()
                inputMode = if (inputMode == InputMode.Voice) InputMode.Keyboard
                else InputMode.Voice
            } else {
                if (draftText.isNotEmpty()) {
                    agent?.sendTextMessage(draftText)
                    draftText = ""
                } else {
                    inputMode = if (inputMode == InputMode.Voice) InputMode.Keyboard
                    else InputMode.Voice
                }
            }
            updateInputModeUi(binding)
        }

        // Starts in the idle press look before any agent or state arrives.
        updateUIByPress(
            binding = binding,
            isPressing = false,
            isCancel = false
        )

        binding.photoIcon.setClickListener {
            agent?.takePhoto()
        }
        updateInputModeUi(binding)
    }

    /**
     * Paired with the removal in onDetachedFromWindow, so the scroll listener is attached only
     * while the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.typingText.getMarkdownTextView()?.addOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Removes a pending timeout so it cannot fire after detach, and releases the gesture helper.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.removeCallbacks(longPressRunnable)
        gestureHelper.release()
        binding.typingText.getMarkdownTextView()?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Returns this view in place of the window root.
     */
    override fun getRootView(): View = this

    /**
     * Only stops subtitle delivery; the agent and the LiveData and flow observers stay in place.
     */
    override fun dismiss() {
        agent?.sessionState?.state?.removeListener(subtitleCallback)
    }

    override fun getKeyboardIcon(): View? = binding.keyboardIcon

    // Keeps the last subtitle lines scrolled into view
    private val layoutChangeListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            (v as? TextView)?.let { textView ->
                val lineCount = textView.lineCount
                // getLineTop(lineCount) is the bottom of the last line. Example: three 20 px lines
                // in a 40 px view give 60 - 40 = 20, so the view scrolls 20 px to show the last
                // two lines; when the text fits, y is zero or less and the view scrolls back to
                // the top.
                val y = textView.layout.getLineTop(lineCount) - textView.height
                if (y > 0) {
                    textView.scrollTo(0, y)
                } else {
                    textView.scrollTo(0, 0)
                }
            }
        }

    /**
     * A Thinking state is shown only when it carries a message and the session is not paused; a
     * BotTextStatus is always shown.
     */
    private fun isStateVisible(state: RTCBusinessState): Boolean {
        if (state is LiveTutorConnectedStatus.Thinking && state.showMsg) {
            if (agent?.sessionState?.state?.isPaused() != true) {
                return true
            }
        }
        return state is LiveTutorConnectedStatus.BotTextStatus
    }
    /**
     * The text matches isStateVisible: the configured thinking text, the bot's own text, or empty
     * for every other state.
     */
    private fun stateTextFor(state: RTCBusinessState): String = when (state) {
        is LiveTutorConnectedStatus.Thinking -> getStateText().thinking
        is LiveTutorConnectedStatus.BotTextStatus -> state.text
        else -> ""
    }
}
