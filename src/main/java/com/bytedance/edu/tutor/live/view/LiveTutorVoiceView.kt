/*
 * Drives a voice-input bar: a hold-to-talk button, a status line, a typed-out subtitle, and pause
 * and keyboard controls. Gestures on the button go through LongPressHelper callbacks. These
 * reshape the bar via updateUIByPress and report the press duration to the agent. After setAgent,
 * observeAgent subscribes to the session state's LiveData and flows, which redraw the bar through
 * updateUIByState and updateInteractiveVisibility. Subtitle text from a controller listener is fed
 * into typingDataSource, which the TypingService bound to the subtitle view renders.
 * isLongPressing is shared state: while it is true, state-driven redraws are skipped so they
 * cannot overwrite the pressed look.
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
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieDrawable
import com.bytedance.edu.tutor.live.agent.main.LiveTutorMainAgent
import com.bytedance.edu.tutor.live.controller.isInteractiveStatus
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.fragment.LiveTutorInteractiveShowType
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.live.flow.observeOnMain
import com.bytedance.edu.tutor.live.tutor.R
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorVoiceViewLayoutBinding
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.settings.LiveTutorStateText
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.typing.TypingTextView
import com.bytedance.edu.tutor.typing.datasource.DefaultTypingDataSource
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.markdown.DefaultMarkdownParser
import com.bytedance.edu.tutor.typing.rhythm.TypingRhythmControllerImpl
import com.bytedance.edu.tutor.typing.service.TypingService
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.button.LongPressHelper
import com.edu.tutor.guix.style.VibratorHelper
import kotlin.math.abs
import kotlin.math.sqrt

class LiveTutorVoiceView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr), KeyboardPanelView {

    companion object {
        private const val TAG = "LiveTutorVoiceView"
    }

    init {
        // Paired with MethodCollector.o using the same id in the last init block, so the two calls
        // bracket every property initializer and initView.
        MethodCollector.i(9985)
    }

    /**
     * Inflated on first access; longPressHelper's initializer reads binding.voiceButton, so
     * inflation happens while properties are being initialized, before initView.
     */
    val binding by lazy {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        LiveTutorVoiceViewLayoutBinding.inflate(layoutInflater, this)
    }

    private var lastClickTime: Long = 0
    private var downX = 0f
    private var downY = 0f

    private var subtitleListener: LiveTutorController.LiveTutorListener? = null

    /**
     * Re-read on every access, so texts follow the agent's current config; with no agent or config
     * it falls back to a default-constructed LiveTutorStateText.
     */
    private val stateText: LiveTutorStateText
        get() = mainAgent?.config?.stateText ?: LiveTutorStateText()

    private var mainAgent: LiveTutorMainAgent? = null
    fun getAgent(): LiveTutorMainAgent? = mainAgent

    /**
     * The agent is stored even when null, which clears it; observing starts only for a non-null
     * agent.
     */
    override fun setAgent(agent: LiveTutorMainAgent?) {
        this.mainAgent = agent
        agent ?: return
        this.observeAgent(agent)
    }

    private val longPressHelper = LongPressHelper(binding.voiceButton)
    /**
     * Posted when a long press starts and removed on end, cancel, short press and detach; it fires
     * only if the press outlasts the timeout.
     */
    val timeoutRunnable = Runnable { onPressTooLong() }
    var isLongPressing = false
    var pressStartTime = 0L

    /**
     * Reports the elapsed press time to the agent only while a press is still flagged, then clears
     * the flag. For example, with the default 120000 ms timeout it reports about 120000. Clearing
     * isLongPressing before calling updateUIByState lets that redraw go through.
     */
    private fun onPressTooLong() {
        TutorLiveManager.logError("[$TAG] press too long, auto send")
        if (this.isLongPressing) {
            this.isLongPressing = false
            mainAgent?.onAudioPositionChanged(System.currentTimeMillis() - pressStartTime)
        }
        mainAgent?.sessionState?.state?.getActiveRtcConnection()?.let {
            this.updateUIByState(binding, it)
        }
    }

    val typingDataSource by lazy { DefaultTypingDataSource() }

    /**
     * Read once at construction; typingService takes its mode from it when created, so a settings
     * change does not affect an existing view.
     */
    val subtitleFlushEnabled: Boolean = SettingsManager.obtain(LiveTutorConfigSettings::class.java)
        .getLiveTutorConfig()
        .enableSubtitleFlush

    /**
     * Created lazily and only once, so the mode, rhythm controller and data source set here last
     * for the view's lifetime.
     */
    private val typingService by lazy {
        TypingService.create().apply {
            setInputText("TypingService-LiveTutor")
            TutorLiveManager.logDebug("[$TAG] create TypingService, enableFlush = ${subtitleFlushEnabled}")
            setMode(if (subtitleFlushEnabled) TypingMode.FlushTypingMode else TypingMode.CharByCharTypingMode)
            setRhythmController(TypingRhythmControllerImpl())
            setDataSource(typingDataSource)
        }
    }

    private fun initView() {
        binding.typingText.run {
            getMarkdownTextView()?.apply {
                // Text Appearance
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                // The text view is disabled, has no movement method and is capped at two lines, so
                // it neither scrolls nor selects by itself. Taps reach the agent only through
                // handleSubtitleTouch, and scrolling is done by scrollToBottom.
                setForceNoAllowDispatch(true)
                isVerticalScrollBarEnabled = false
                isEnabled = false
                movementMethod = null
                maxLines = 2
            }
            setOnTouchListener { view, event -> handleSubtitleTouch(this, view, event) }
            val parser = DefaultMarkdownParser().apply { bindView(this@run.getMarkdownTextView()) }
            typingService.setMarkdownParser(parser)
            this.bindService(typingService)
        }
        // onEnd, onCancel and onShort each remove the timeout callback and reset the pressed look.
        // They then redraw from the active RTC connection, which only renders after isLongPressing
        // is false. onEnd reports the press duration, onCancel reports it as a seek, and onShort
        // shows a tip instead.
        longPressHelper.run {
            setListeners(
                onStart = {
                    TutorLiveManager.logDebug("[$TAG] onLongPressStart")
                    VibratorHelper.instance.vibrateDefault()
                    pressStartTime = System.currentTimeMillis()
                    isLongPressing = true
                    mainAgent?.syncAudioMemoryState()
                    val timeout = mainAgent?.config?.longPressTimeout ?: 120000L
                    this@LiveTutorVoiceView.postDelayed(timeoutRunnable, timeout)
                    updateUIByPress(binding, true, false)
                },
                onEnd = {
                    TutorLiveManager.logDebug("[$TAG] onLongPressEnd")
                    if (isLongPressing) {
                        isLongPressing = false
                        mainAgent?.onAudioPositionChanged(System.currentTimeMillis() - pressStartTime)
                    }
                    this@LiveTutorVoiceView.removeCallbacks(timeoutRunnable)
                    updateUIByPress(binding, false, false)
                    mainAgent?.sessionState?.state?.getActiveRtcConnection()?.let {
                        this@LiveTutorVoiceView.updateUIByState(binding, it)
                    }
                },
                onEnterCancel = {
                    TutorLiveManager.logDebug("[$TAG] onEnterCancelZone")
                    VibratorHelper.instance.vibrateDefault()
                    updateUIByPress(binding, true, true)
                },
                onEnterNormal = {
                    TutorLiveManager.logDebug("[$TAG] onEnterNormalZone")
                    updateUIByPress(binding, true, false)
                },
                onCancel = {
                    TutorLiveManager.logDebug("[$TAG] onLongPressCancel")
                    isLongPressing = false
                    this@LiveTutorVoiceView.removeCallbacks(timeoutRunnable)
                    updateUIByPress(binding, false, true)
                    mainAgent?.sessionState?.state?.getActiveRtcConnection()?.let {
                        this@LiveTutorVoiceView.updateUIByState(binding, it)
                    }
                    mainAgent?.onAudioSeek(System.currentTimeMillis() - pressStartTime)
                },
                onShort = {
                    TutorLiveManager.logDebug("[$TAG] onPressTooShort")
                    isLongPressing = false
                    this@LiveTutorVoiceView.removeCallbacks(timeoutRunnable)
                    updateUIByPress(binding, false, true)
                    mainAgent?.sessionState?.state?.getActiveRtcConnection()?.let {
                        this@LiveTutorVoiceView.updateUIByState(binding, it)
                    }
                    mainAgent?.sessionState?.state?.postTip("录音过短")
                }
            )
            this.threshold = 4
        }
        binding.pauseContainer.setClickListener { mainAgent?.switchPauseStatus() }
        binding.keyboardIcon.setClickListener { mainAgent?.openKeyboard() }
        // Starts the bar in its idle, not-pressed layout before any agent or state is known.
        updateUIByPress(binding, false, false)
    }

    /**
     * Returns without subscribing when no lifecycle owner can be found from this view. Each call
     * adds another controller listener, and only the latest one is kept in subtitleListener for
     * dismiss to remove.
     */
    private fun observeAgent(agent: LiveTutorMainAgent) {
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        val owner = findViewTreeLifecycleOwner() ?: return
        val state = agent.sessionState.state
        // When autoContinue becomes true, the bar is redrawn from the active connection; when it
        // becomes false, only the subtitle container is hidden.
        state.autoContinue.observe(owner) {
            if (it) {
                state.getActiveRtcConnection()?.let { state -> updateUIByState(binding, state) }
            } else {
                this.binding.voiceSubtitleContainer.hide()
            }
        }
        state.rtcConnections.observeOnMain(scope) {
            updateUIByState(binding, it)
        }
        val listener  = object : LiveTutorController.LiveTutorListener {
            override fun onSubtitle(subtitle: String, chunk: String) {
                // Subtitle callbacks are ignored while the agent is not activated. The full
                // subtitle, not the chunk, is passed on, because appendSubtitle overwrites the
                // displayed text each time.
                if (agent.isActivated()) {
                    TutorLiveManager.logDebug("[$TAG] onSubtitleStream: $subtitle, chunk = $chunk")
                    appendSubtitle(subtitle)
                }
            }
            override fun onIdle() {
                if (agent.isActivated()) {
                    TutorLiveManager.logDebug("[$TAG] clear subtitle")
                    resetSubtitle()
                }
            }
        }
        state.addListener(listener)
        this.subtitleListener = listener
        state.pauseEvents.observe(owner) {
            TutorLiveManager.logDebug("[$TAG] pauseRtc = $it")
            // The mic icon's selected state mirrors the pause flag, and the status line is redrawn
            // because isTextVisible depends on whether the session is paused.
            binding.micIcon.isSelected = it.pauseStatus
            state.getActiveRtcConnection()?.let { status -> updateUIByState(binding, status) }
        }
        state.hints.observe(owner) {
            TutorLiveManager.logDebug("[$TAG] saveBoardUuid = $it")
            // The talk button is enabled only while hints is null or empty.
            binding.voiceButton.isEnabled = it.isNullOrEmpty()
        }
        state.interactiveShow.observeOnMain(scope) {
            TutorLiveManager.logWarn("[$TAG] interactiveDialogVisibleChangedEvent = $it")
            updateInteractiveVisibility(binding, it)
        }
    }

    /**
     * The four controls become invisible only when the agent reports the interactive popup as
     * added and the show type is SHOW; with no agent they stay visible. INVISIBLE keeps their
     * space, so the bar does not collapse.
     */
    fun updateInteractiveVisibility(binding: LiveTutorVoiceViewLayoutBinding, isShow: LiveTutorInteractiveShowType) {
        val hidden = (this.mainAgent?.isInteractivePopupAdded() == true
                && isShow == LiveTutorInteractiveShowType.SHOW)
        binding.pauseContainer.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        binding.keyboardIcon.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        binding.voiceButton.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        binding.tipsContainer.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Each of the three button contents has its own rule: the cancel image shows for pressing with
     * cancel, the text shows when not pressing, and the Lottie wave shows for pressing without
     * cancel. Exactly one of them is visible for any input.
     */
    fun updateUIByPress(binding: LiveTutorVoiceViewLayoutBinding, isPressing: Boolean, isCancel: Boolean) {
        TutorLiveManager.logDebug("[$TAG] updateUIByPress, isPressing = $isPressing, isCancel = $isCancel")
        // Passes the press flags to the session state before redrawing, so session state and UI
        // are updated together on every press transition.
        mainAgent?.sessionState?.state?.setNetworkState(isPressing, isCancel)
        binding.statusText.run {
            if (isPressing) show() else makeInvisible()
            text = if (isCancel) stateText.pressCancel else stateText.pressNormal
            setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isCancel) R.color.c_FF6339 else R.color.c_333333_60
                )
            )
        }
        binding.voiceSubtitleContainer.apply {
            // A false autoContinue hides the subtitle through hide(); otherwise, including when no
            // agent is set, it is made invisible while the press UI is shown.
            if (mainAgent?.sessionState?.state?.autoContinue?.value == false) {
                hide()
            } else { makeInvisible() }
        }
        binding.voiceButtonImage.visibility = if (isPressing && isCancel) View.VISIBLE else View.GONE
        binding.voiceButtonText.visibility = if (!isPressing) View.VISIBLE else View.GONE
        binding.lottieView.run {
            visibility = if (isPressing && !isCancel) View.VISIBLE else View.GONE
            setAnimation("yuyinbowen.json")
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        (binding.voiceButton.layoutParams as ViewGroup.MarginLayoutParams).run {
            if (isPressing) {
                height = 68.dpToPx()
                topMargin = 18.dpToPx()
                bottomMargin = 17.dpToPx()
                binding.voiceButton.updateShape(cornerRadius = 34.dpToPx())
            } else {
                height = 60.dpToPx()
                topMargin = 22.dpToPx()
                bottomMargin = 21.dpToPx()
                binding.voiceButton.updateShape(cornerRadius = 26.dpToPx())
            }
            // Assigning layoutParams back is what makes the view apply the changed height and
            // margins.
            binding.voiceButton.layoutParams = this
        }
        binding.pauseContainer.visibility = if (isPressing) View.INVISIBLE else View.VISIBLE
        binding.keyboardIcon.visibility = if (isPressing) View.INVISIBLE else View.VISIBLE
    }

    fun updateUIByState(binding: LiveTutorVoiceViewLayoutBinding, status: RTCBusinessState) {
        // Skipped during a long press; the press handlers call this again once the press ends, so
        // no state update is lost for long.
        if (this.isLongPressing) return
        binding.statusText.run {
            visibility = if (isTextVisible(status)) View.VISIBLE else View.INVISIBLE
            text = getStatusText(status)
            setTextColor(ContextCompat.getColor(context, R.color.c_333333_60))
        }
        binding.voiceSubtitleContainer.apply {
            // A false autoContinue hides the subtitle; otherwise it shows only for statuses that
            // isInteractiveStatus accepts.
            if (mainAgent?.sessionState?.state?.autoContinue?.value == false) {
                hide()
            } else {
                TutorLiveManager.logDebug("[$TAG] updateSubtitle visibility = ${status.isInteractiveStatus()}, state = $status")
                visibility = if (status.isInteractiveStatus()) View.VISIBLE else View.INVISIBLE
            }
        }
        // Activated only when the status is Speaking and the button is already selected.
        binding.voiceButton.isActivated = (status is LiveTutorConnectedStatus.Speaking) && binding.voiceButton.isSelected
    }

    /**
     * Bot text is always shown. Thinking is shown only when the status asks for a message and the
     * session is not paused, and an unknown pause state counts as not paused.
     */
    private fun isTextVisible(status: RTCBusinessState): Boolean {
        val showOnThinking = status is LiveTutorConnectedStatus.Thinking
                && status.showMsg
                && mainAgent?.sessionState?.state?.isPaused() != true
        return (status is LiveTutorConnectedStatus.BotTextStatus) || showOnThinking
    }

    /**
     * Any status other than Thinking or BotTextStatus yields an empty string, and isTextVisible
     * hides the line for those.
     */
    private fun getStatusText(status: RTCBusinessState): String = when {
        status is LiveTutorConnectedStatus.Thinking -> stateText.thinking //正在思考
        status is LiveTutorConnectedStatus.BotTextStatus -> status.text //直出文本
        else -> ""
    }

    /**
     * Null or empty text is dropped. If the typing stream is not currently streaming, an empty
     * STREAMING chunk is sent first so that the text that follows is rendered. In flush mode the
     * whole text is set at once; otherwise it is sent as an OVERWRITE chunk, replacing what was
     * shown.
     */
    fun appendSubtitle(text: String?) {
        if (text.isNullOrEmpty()) return
        if (typingService.getStreamStatus() != TypingStreamStatus.Streaming) {
            typingDataSource.receiveChunk("", StreamStatus.STREAMING)
        }
        if (subtitleFlushEnabled) typingDataSource.setText(text)
        else typingDataSource.receiveChunk(text, StreamStatus.OVERWRITE)
    }

    /**
     * Stops the stream, clears the text and resets the data source in that order, so the next
     * appendSubtitle starts a fresh stream.
     */
    fun resetSubtitle() {
        TutorLiveManager.logDebug("[subtitleText]: reset")
        typingDataSource.receiveChunk(chunk = "", streamStatus = StreamStatus.STOP)
        typingDataSource.setText("")
        typingDataSource.reset()
    }

    /**
     * A release counts as a tap when vertical movement exceeds horizontal movement, or when the
     * total distance is within the touch slop. For example, down at (10,10) and up at (40,50)
     * gives moveX 30 and moveY 40, which counts as a tap although the distance is 50. Down at
     * (10,10) and up at (60,15) counts as a tap only if about 50.2 px is within the slop.
     */
    private fun handleSubtitleTouch(subtitle: TypingTextView, view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val moveX = abs(event.x - downX)
                val moveY = abs(event.y - downY)
                val moveDistance = sqrt((moveX * moveX + moveY * moveY).toDouble())
                //点击事件
                if (moveY > moveX || moveDistance <= ViewConfiguration.get(subtitle.context).scaledTouchSlop) {
                    val clickTime = System.currentTimeMillis()
                    // Taps less than 500 ms after the last accepted one are ignored, so a quick
                    // double tap opens the subtitle once.
                    if (clickTime - lastClickTime > 500) {
                        lastClickTime = clickTime
                        TutorLiveManager.logDebug("[$TAG] click subtitle")
                        mainAgent?.openSubtitle()
                    }
                }
            }
        }
        // Every event is consumed, so the subtitle view never handles touches itself.
        return true
    }

    private val layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        scrollToBottom(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    /**
     * getLineTop(lineCount) is the full height of the text, so the difference is the overflow. For
     * example, three 20 px lines in a 40 px view scroll by 20, which keeps the newest line
     * visible. Text that fits scrolls back to 0.
     */
    private fun scrollToBottom(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val textView = view as? TextView ?: return
        val scrollY = textView.layout.getLineTop(textView.lineCount) - textView.height
        if (scrollY > 0) {
            textView.scrollTo(0, scrollY)
        } else {
            textView.scrollTo(0, 0)
        }
    }

    override fun getKeyboardIcon(): View = binding.keyboardIcon

    override fun getRootView(): View = this

    /**
     * The layout listener is added on attach and removed on detach, so it is registered exactly
     * while the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.binding.typingText.getMarkdownTextView()?.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the timeout keeps onPressTooLong from firing after the view has left the
        // window.
        this.removeCallbacks(timeoutRunnable)
        this.longPressHelper.release()
        this.binding.typingText.getMarkdownTextView()?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Only unregisters the subtitle listener; the LiveData and flow observers end with their
     * lifecycle owner.
     */
    override fun dismiss() {
        mainAgent?.sessionState?.state?.removeListener(subtitleListener)
    }

    /**
     * This block is declared after every property, so initView runs only once longPressHelper,
     * timeoutRunnable, typingService and the other initializers have run.
     */
    init {
        initView()
        MethodCollector.o(9985)
    }
}
