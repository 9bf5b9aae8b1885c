/*
 * A chat input bar for the solution page that extends CommonChatInputContainer. It cycles
 * recommended questions as the input hint and supports a quote mode in which selected text is
 * attached to the next message. A coroutine started by startOptLoop rotates the hints and is
 * steered through a conflated channel of pause and resume events. openInputView enters quote mode
 * by adding a dimming mask to a tagged ancestor and a quote bar to the action bar; keyboard-hide
 * statuses and quote close actions then go through handleQuoteAction to the stored send or exit
 * callbacks. The view owns its own ViewModelStore, which is cleared on ON_DESTROY. bind must run
 * before any rotation can start, because startOptLoop needs the bound viewModel.
 */
package com.bytedance.edu.tutor.solution.inputbar

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.chat.sceneFromPageName
import com.bytedance.edu.tutor.framework.base.vm.launchCoroutine
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.bytedance.edu.tutor.im.common.message.ImMessage
import com.bytedance.edu.tutor.im.common.message.LongPressVoiceMessage
import com.bytedance.edu.tutor.im.common.util.addIntentParam
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.input.InputMethodEvent
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.bottombar.SolutionPageView
import com.bytedance.edu.tutor.solution.parseOptConfig
import com.bytedance.edu.tutor.solution.solution_v2.style.SolutionStyle
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.v3.detail.QAChatInsetV3VM
import com.bytedance.edu.tutor.solution.widget.QuoteLayout
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.putAllFromMap
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.util.doNothing
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.edu.tutor.voice.input.isVoice
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.selectable.chat.SelectMode
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.dpToPx
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Acts as its own ViewModelStoreOwner, so inputViewModel lives as long as this view's store rather
 * than the host's.
 */
class ChatSolutionChatInputBarV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonChatInputContainer(context, attrs, defStyleAttr), ViewModelStoreOwner,
    SolutionPageView.InputBar {

    /**
     * Commands for the hint rotation loop. A pause blocks the loop until any other event arrives.
     * A resume can jump to a given index or, with a null index, advance by one.
     */
    sealed class OptLoopEvent {
        object PauseEvent: OptLoopEvent()
        data class ResumeEvent(val index: Int? = null): OptLoopEvent() {
            /**
             * Gives a short form of the event, without the data class's default field layout.
             */
            override fun toString(): String {
                return "Resume(index=$index)"
            }
        }
    }

    /**
     * Set in observeLifecycle and cleared on ON_DESTROY. The loop reports a hint exposure only
     * while this owner is RESUMED.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * ViewModelProvider(this) resolves against this view's own viewModelStore, so the instance is
     * dropped when ON_DESTROY clears that store.
     */
    val inputViewModel: ChatSolutionInputBarViewModel by lazy {
        ViewModelProvider(this)[ChatSolutionInputBarViewModel::class.java]
    }

    /**
     * Non-null while a rotation was started and not cancelled. notifyPanelExpand sends pause or
     * resume events only when it is set.
     */
    private var optLoopJob: Job? = null
    /**
     * Null until the first enableInput call and only used to log actual changes, not repeated
     * calls with the same value.
     */
    private var enableInputState: Boolean? = null
    /**
     * Written only by startOptLoop, so setSessionId can restart rotation for a group whose configs
     * were seen before.
     */
    private val optsByGroupId = mutableMapOf<Long, List<OptConfigContent>>()
    /**
     * A setOptConfigs call for a different group cancels the running loop. For the same group, the
     * running loop is kept and the new list is ignored.
     */
    private var lastOptGroupId: Long? = null
    /**
     * The config whose hint is currently shown. It is cleared by cancelOptLoop and re-reported on
     * each ON_RESUME.
     */
    var currentOpt: OptConfigContent? = null
        private set
    /**
     * Where the quote came from. It stays null outside quote mode and is read for tracking through
     * getQuoteFrom.
     */
    private var quoteMode: SelectMode? = null
    /**
     * Plain text of the quoted spannable. When it is null or empty, no quote bar is shown and
     * outgoing messages carry no quote extras.
     */
    var quoteContent: String? = null
        private set
    private var quoteSendCallback: (() -> Unit)? = null
    private var quoteExitCallback: (() -> Unit)? = null
    private var voiceExpandCallback: ((Boolean) -> Unit)? = null
    private var inputBarFocusCallback: (() -> Unit)? = null
    private var expandSheetCallback: (() -> Unit)? = null
    /**
     * Replaced on each addQuoteMaskView. clearQuoteState only hides it, and the next quote entry
     * removes the old one.
     */
    var qaMaskView: View? = null
    var quoteMaskContainer: ViewGroup? = null
    private var quoteView: QuoteLayout? = null


    fun setInputBarFocusCallback(callback: () -> Unit) {
        inputBarFocusCallback = callback
    }
    private var progressCallback: ((Int)-> Unit)? = null

    private var imeShowCallback: ((Boolean)-> Unit)? = null

    /**
     * Switched to QUOTE by openInputView and back to NORMAL only by the exit paths. It decides IME
     * padding handling and whether messages get quote extras.
     */
    private var inputBarUIState : ChatInputBarUIState = ChatInputBarUIState.NORMAL

    init {
        // Builds the container, edit text, voice button and logged-out styling once, when the view
        // is created.
        changeInputConfig {
            ui {
                container {
                    padding(8.dpToPx(), 9.dpToPx(), 10.dpToPx(), 9.dpToPx())
                    cornerRadius(14.dpToPx())
                    shadow(9.dpToPx(), Color.parseColor("#26000000"), 0, 0)
                }
                editInput {
                    hint(resources.getString(R.string.solution_result_page_input_hint))
                    margin(left = 12.dpToPx(), right = 12.dpToPx(), top = 9.dpToPx(), bottom = 9.dpToPx())
                    textSize(16f)
                }
                voice {
                    voiceText("按住 提问", 16f)
                    buttonRadius(12.dpToPx())
                    buttonSize(width = ViewGroup.LayoutParams.MATCH_PARENT, height = 54.dpToPx())
                    padding(10.dpToPx(), 0, 10.dpToPx(), 0)
                    margin(0, 0.dpToPx(), 0, 0.dpToPx())
                }
                login {
                    text(resources.getString(R.string.solution_result_page_login_hint))
                    textColor = ColorResolver.resolveColor(R.color.Text_2)
                    background = R.drawable.guix_selectable_chat_insetantly_background
                }
            }
        }
        changeActionBarMarginBottom((0).dpToPx())
        // Input starts disabled, but enableInput returns early when the account service reports a
        // logged-out user, so then the base state is left unchanged.
        enableInput(false)
        // onStart clears quote content and hides quote views as soon as the keyboard starts
        // closing, unless it closes to switch input method. onEnd then settles the callbacks once
        // the animation finishes.
        monitorPanelExpand(object : TutorInputContainer.OnInputAnimListener {
            override fun onStart(
                isShow: Boolean,
                hideStatus: KeyboardHideStatus
            ) {
                // 键盘收起且不是切换输入方式时，清除引用状态
                if (!isShow && hideStatus != KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD) {
                    clearQuoteState()
                }
            }

            override fun onEnd(isShow: Boolean, hideStatus: KeyboardHideStatus) {
                // Only acts after a full hide while still in QUOTE. The UI state is still QUOTE
                // here even though onStart already cleared the quote content.
                if (inputBarUIState == ChatInputBarUIState.QUOTE && !isShow) {
                    when(hideStatus) {
                        // A send closed the keyboard, so QUOTE_TEXT_SNED invokes the exit callback
                        // and drops both callbacks.
                        KeyboardHideStatus.HIDE_BY_SEND_MSG -> {
                            this@ChatSolutionChatInputBarV3.handleQuoteAction(QuoteActionState.QUOTE_TEXT_SNED)
                            inputBarUIState = ChatInputBarUIState.NORMAL
                        }
                        // Any other hide runs QUOTE_TEXT_CLICK_OUT, which invokes the send
                        // callback and then drops both callbacks.
                        KeyboardHideStatus.HIDE_EXTERNAL,
                        KeyboardHideStatus.HIDE_UNKNOWN,
                        KeyboardHideStatus.HIDE_BY_CLICK_OUT -> {
                            // 其他方式收起键盘，解除引用状态
                            this@ChatSolutionChatInputBarV3.handleQuoteAction(QuoteActionState.QUOTE_TEXT_CLICK_OUT)
                            inputBarUIState = ChatInputBarUIState.NORMAL
                        }
                        // When switching to voice, quote mode is kept unless the quote bar was
                        // already taken out of the action bar, for example by its close button in
                        // keyboard mode. A null quoteView also keeps quote mode.
                        KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD -> {
                            if (this@ChatSolutionChatInputBarV3.quoteView?.let { quoteView ->
                                    actionBarContainer.indexOfChild(quoteView) == -1
                                } == true) {
                                // 引用条已不在 actionBar 中，退出引用状态
                                this@ChatSolutionChatInputBarV3.exitQuoteMode()
                                inputBarUIState = ChatInputBarUIState.NORMAL
                            }
                        }

                        else -> {}
                    }
                }
            }

        })
        // Publishes the content height to the view model before the panel opens, so observers see
        // the starting height.
        monitorPanelOpenBefore {
            viewModel?.progressData?.value = getContentHeight()
        }
    }

    /**
     * Choosing voice marks the bar expanded, and the isExpanded observer in bind then stops the
     * hint rotation.
     */
    override fun onIntentReceived(intent: InputMethodEvent) {
        if (intent.inputMethod == InputMethod.VOICE) {
            inputViewModel.isExpanded?.value = true
        }
    }

    fun setVoiceExpandCallback(callback: ((Boolean) -> Unit)?) {
        voiceExpandCallback = callback
    }

    override val viewModelStore: ViewModelStore = ViewModelStore()

    /**
     * Finds the nearest ancestor tagged as the mask container. It removes a still-attached earlier
     * mask so repeated quote entries do not stack masks, then adds a new full-size dimming view.
     * If no such ancestor exists, nothing is added.
     */
    private fun addQuoteMaskView() {
        val maskContainer = findQuoteMaskContainer(this)
        if (maskContainer != null) {
            qaMaskView?.takeIf { maskContainer.indexOfChild(it) != -1 }
                ?.let { maskContainer.removeView(it) }
            quoteMaskContainer = maskContainer
            val maskView = View(maskContainer.context)
            // Raises the mask only when its context is a ModuleHost, so it draws above siblings at
            // that elevation.
            if (maskView.context is ModuleHost) {
                maskView.elevation = SolutionStyle.maskElevation()
            }
            qaMaskView = maskView
            maskView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            qaMaskView?.setBackgroundColor(Color.argb(50, 22, 24, 35))
            qaMaskView?.setClickListener {
                // Taps on the mask exit quote mode only in voice mode; in keyboard mode the tap
                // does nothing here.
                if (currentInputMethod().isVoice()) {
                    // 语音模式下点击遮罩退出引用
                    handleQuoteAction(QuoteActionState.VOICE_EXIT)
                }
            }
            maskContainer.addView(qaMaskView)
        }
    }
    /**
     * Checks the given view first and then each parent up to the root. It returns the first view
     * whose tag equals the marker string, or null if none matches.
     */
    private fun findQuoteMaskContainer(view: ViewGroup?): ViewGroup? {
        if (view == null) return null
        if (view.tag != null && view.tag == "quote_mask_container") {
            return view
        }
        val parent = view.parent as? ViewGroup
        return if (parent != null) findQuoteMaskContainer(parent) else null
    }
    override fun observeLifecycle(owner: LifecycleOwner) {
        this.lifecycleOwner = owner
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when(event) {
                    Lifecycle.Event.ON_RESUME -> {
                        // Re-reports the shown recommendation each time the page resumes, because
                        // the loop itself skips reporting while not RESUMED.
                        parseOptConfig(currentOpt)?.let {
                            (viewModel as? QAChatInsetV3VM)?.reportInputAreaShow(PlaceholderOption(it, it.optId, 0L), context)
                        }
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        lifecycleOwner = null
                        // Clearing the store clears inputViewModel, which the view owns.
                        viewModelStore.clear()
                    }
                    else -> doNothing()
                }
            }
        })
    }

    override fun setExpandBottomSheetMethod(method: () -> Unit) {
        this.expandSheetCallback = method
    }


    /**
     * An unknown session maps to an empty list, so setOptConfigs does nothing for it.
     */
    override fun setSessionId(sessionId: Long) {
        val opts = optsByGroupId[sessionId] ?: emptyList()
        setOptConfigs(sessionId, opts)
    }

    override fun setOptConfigs(messageGroupId: Long, optConfigs: List<OptConfigContent>) {
        // Starts only when there are configs and isExpanded is explicitly false. A null value also
        // blocks the start. Example: a loop runs for group 7; a call for group 8 cancels it and
        // starts group 8, while a repeat call for group 7 leaves the running loop alone.
        if (optConfigs.isNotEmpty() && inputViewModel.isExpanded.value == false) {
            if (lastOptGroupId != messageGroupId) {
                optLoopJob?.cancel()
                optLoopJob = null
            }
            if (optLoopJob == null) {
                startOptLoop(messageGroupId, optConfigs)
            }
        }
    }

    override fun bind(lifecycleOwner: LifecycleOwner, vm: BaseIMViewModel) {
        // The base bind runs first so that viewModel is available to the observers below and to
        // startOptLoop.
        super<CommonChatInputContainer>.bind(lifecycleOwner, vm)
        if (currentInputMethod() == InputMethod.VOICE) {
            inputViewModel.isExpanded.value = true
        }
        // 消息列表中已有用户发送的消息时, 标记为展开并停止轮播
        viewModel?.chatUIState?.observe(lifecycleOwner) { state ->
            if (state?.chatEntityList?.find { it.baseCardMsg.isSendByUser() } != null) {
                inputViewModel.isExpanded.value = true
            }
        }
        // distinctUntilChanged makes the cancel and hint reset run once per switch to true, not on
        // every repeated true emission.
        inputViewModel.isExpanded.distinctUntilChanged().observe(lifecycleOwner) {
            if (it) {
                cancelOptLoop()
                setHint(resources.getString(R.string.solution_result_page_input_hint))
            }
        }
    }

    /**
     * Besides stopping the job, it reports a null hint so the view model no longer counts a
     * recommended question as shown.
     */
    fun cancelOptLoop() {
        optLoopJob?.cancel()
        optLoopJob = null
        currentOpt = null
        (this.viewModel as? QAChatInsetV3VM)?.reportInputAreaShow(null, context)
    }

    private fun startOptLoop(messageGroupId: Long, optConfigs: List<OptConfigContent>) {
        // Without a bound viewModel nothing is recorded or started, and a later setSessionId for
        // this group finds no stored configs.
        val vm = viewModel ?: return
        lastOptGroupId = messageGroupId
        optsByGroupId[messageGroupId] = optConfigs
        // Runs in the view model's scope on the main thread, so it also ends when that view model
        // is cleared.
        optLoopJob = vm.viewModelScope.launchCoroutine(Dispatchers.Main) {
            var index = 0
            while (isActive) {
                // Polls without suspending, so each pass sees at most the latest pending event.
                var optLoopEvent = optChannel.tryReceive().getOrNull()
                when (optLoopEvent) {
                    is OptLoopEvent.PauseEvent -> {

                        ALog.d(TAG, "pauseOptLoop")
                        // Suspends until the next event, then puts it back into the channel so the
                        // next pass handles it. A resume therefore ends the pause and is then
                        // applied, while a second pause keeps the loop paused.
                        optLoopEvent = optChannel.receive()
                        optChannel.trySend(optLoopEvent)
                        ALog.d(TAG, "pauseOptLoop end ${optLoopEvent.toJson()}")
                        continue
                    }
                    is OptLoopEvent.ResumeEvent -> {
                        ALog.d(TAG, "resumeOptLoop ${optLoopEvent.index}")
                        // Example: with index 2, Resume(null) makes it 3 and Resume(0) makes it 0.
                        // The continue then re-polls before anything is shown.
                        index = optLoopEvent.index ?: ++index
                        continue
                    }

                    else -> {
                        ALog.d(TAG, "real resumeOptLoop ${index}")
                    }
                }
                // The hint is not changed while the keyboard is up, but the wait and index advance
                // below still happen.
                if (!isKeyboardShown()) {
                    // Wraps around the list. Example: with 3 configs, index 3 becomes 0 and the
                    // first question is shown again.
                    if (index >= optConfigs.size)
                        index = 0
                    val opt = optConfigs[index]
                    currentOpt = opt
                    parseOptConfig(opt)?.let {
                        val placeholderOption = PlaceholderOption(it, it.optId, 0L)
                        setRecHint(placeholderOption)
                        // Exposure is reported only while the owner is RESUMED; ON_RESUME reports
                        // currentOpt later.
                        if (lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.RESUMED)
                            (vm as? QAChatInsetV3VM)?.reportInputAreaShow(placeholderOption, context)
                    }
                }
                // 每条推荐问题停留 5 秒, 期间收到事件则提前结束等待
                val value = withTimeoutOrNull(5000) {
                    ALog.d(TAG, "start delay")
                    // An event ends the wait early and is re-sent for the top of the loop. Because
                    // the block then returns a non-null value, the index is not advanced in that
                    // case.
                    val receive = optChannel.receive()
                    optChannel.trySend(receive)
                    ALog.d(TAG, "break delay")
                }
                // Only a full 5-second timeout moves to the next question.
                if (value == null) {
                    index++
                    if (index == 1 && index == optConfigs.size) {
                        // This holds only with exactly one config: after its first timeout the
                        // loop ends and that hint stays shown.
                        break
                    }
                }
            }
        }
    }

    /**
     * CONFLATED keeps only the newest unread event, so a pause followed by a resume before the
     * loop reads either leaves just the resume. trySend therefore does not fail for lack of space.
     */
    private val optChannel = Channel<OptLoopEvent>(Channel.CONFLATED)

    private fun pauseOptLoop() {
        optChannel.trySend(OptLoopEvent.PauseEvent)
    }

    private fun resumeOptLoop(index: Int? = null) {
        optChannel.trySend(OptLoopEvent.ResumeEvent(index))
    }

    override fun enableInput(enable: Boolean, hint: String?) {
        // Disabling is skipped only when the account service reports a logged-out user. If the
        // service is missing, isLogin is null and disabling goes ahead.
        if (!enable && getService<AccountService>()?.isLogin() == false) {
            return
        }
        if (enable != enableInputState) {
            enableInputState = enable
            TutorLogger.debug("ChatSolutionInputBar", "set enableInput $enable, this = $this")
        }
        // When no hint is given, the generic disabled-click hint is used.
        super.enableInput(
            enable,
            hint ?: resources.getString(R.string.chat_input_bar_disable_click_hint)
        )
    }

    /**
     * Reports a touch as outside when its raw screen point falls outside this view's visible area
     * on screen.
     */
    override fun getIsOutSideFunc(): ((MotionEvent) -> Boolean)? =
        {
            val rect = Rect()
            getGlobalVisibleRect(rect)
            !rect.contains(it.rawX.toInt(), it.rawY.toInt())
        }


    /**
     * Tracking flag: "1" in quote mode, "0" otherwise.
     */
    fun getInputBarModeFroTacker():String{
        return if (inputBarUIState == ChatInputBarUIState.QUOTE)"1"else "0"
    }

    fun getInputBarUIMode() = inputBarUIState

    fun getQuoteFrom(): String? {
        return quoteMode?.value
    }

    private fun getInputModeForTracker(): String {
        return if (currentInputMethod() == InputMethod.VOICE) "audio" else "text"
    }

    /**
     * Enter modes that match neither STEP_QUESTION nor DRAG_PRESS fall back to LONG_PRESS. The
     * callbacks are kept until one of the quote exit paths invokes or drops them.
     */
    override fun openInputView(
        enterMode: String,
        spannable: Spannable?,
        sendCallback: (() -> Unit)?,
        exitCallback: (() -> Unit)?,
        showCallback: (()->Unit)? ) {

        inputBarUIState = ChatInputBarUIState.QUOTE
        quoteMode = when {
            enterMode == SelectMode.STEP_QUESTION.value -> SelectMode.STEP_QUESTION
            enterMode == SelectMode.DRAG_PRESS.value -> SelectMode.DRAG_PRESS
            else -> SelectMode.LONG_PRESS
        }
        quoteContent = QuoteLayout.toPlainText(spannable)
        quoteSendCallback = sendCallback
        quoteExitCallback = exitCallback
        addQuoteMaskView()
        // 1. 联动 底部actionBar位置
        changeActionBarLinkage(true)
        // 2. 弹出键盘
        if (currentInputMethod() == InputMethod.KEYBOARD) {
            // In keyboard mode the keyboard is raised. In any other mode the host is told through
            // voiceExpandCallback that the voice panel is expanded.
            autoPopKeyboard()
        } else {
            voiceExpandCallback?.invoke(true)
        }
        // 3. 展示引用状态占位条
        showQuoteBar()
        // 4. 引用样式背景
        bgView?.background = ScreenUtils.getDrawable(this.context, R.drawable.guix_selectable_chat_qa_inset_quote_background)
        // 5. 停止轮播事件
        cancelOptLoop()
        // 6. 更新hint
        setHint(resources.getString(R.string.solution_result_page_input_hint))
        // 7. 曝光打点
        TutorEventTracker.trackEvent("item_show", JSONObject().apply {
            // Reads quote_state after inputBarUIState was set to QUOTE, so it is always "1" here.
            put("item_type", "quote_area")
            put("input_mode", getInputModeForTracker())
            put("quote_state", getInputBarModeFroTacker())
            put("quote_content", quoteContent)
            put("quote_from", getQuoteFrom())
        }.attachViewModelParams(), context = context)

        // Runs last, after the quote UI, hint and tracking are in place.
        showCallback?.invoke()
    }

    private fun showQuoteBar() {
        // With null or empty content, the action bar keeps its previous views and no quote bar is
        // added.
        quoteContent?.takeIf { it.isNotEmpty() }?.let { it ->
            // 移除 actionBar 中已有的布局，添加引用条
            actionBarContainer?.removeAllViews()
            actionBarContainer?.addView(
                QuoteLayout(context).apply {
                    this@ChatSolutionChatInputBarV3.quoteView = this
                    // The close button clears the content and then picks the exit path by input
                    // method. In keyboard mode only the bar is removed, and the keyboard-hide
                    // handler finishes the exit when the input method changes.
                    bindQuote(it) {
                        quoteContent = null
                        // 语音模式与键盘模式下关闭引用的处理不同
                        if (currentInputMethod() == InputMethod.VOICE) {
                            this@ChatSolutionChatInputBarV3.handleQuoteAction(QuoteActionState.VOICE_EXIT)
                        } else {
                            this@ChatSolutionChatInputBarV3.handleQuoteAction(QuoteActionState.QUOTE_TEXT_EXIT_BTN)
                        }
                    }
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                }
            )
        }
    }

    /**
     * QUOTE_TEXT_SNED invokes the exit callback and QUOTE_TEXT_CLICK_OUT invokes the send
     * callback. The exit button only removes the bar, and the two voice actions also reset the
     * quote state. Other values are ignored.
     */
    fun handleQuoteAction(action: QuoteActionState, ) {
        when (action) {
            QuoteActionState.QUOTE_TEXT_SNED -> { // 直接清除回调
                clearQuoteCallbacks()
            }
            QuoteActionState.QUOTE_TEXT_CLICK_OUT -> {
                invokeSendCallback()
            }
            QuoteActionState.QUOTE_TEXT_EXIT_BTN -> {
                removeActionBarViews()
            }
            QuoteActionState.VOICE_EXIT -> {
                exitVoiceQuote()
            }
            QuoteActionState.VOICE_SEND -> {
                resetToNormalMode()
            }
            else -> Unit
        }
    }

    /**
     * Invokes the exit callback, then drops both callbacks so neither can fire again.
     */
    private fun clearQuoteCallbacks() {
        quoteExitCallback?.invoke()
        quoteExitCallback = null
        quoteSendCallback = null
    }

    /**
     * Invokes the send callback, then drops both callbacks.
     */
    private fun invokeSendCallback() {
        quoteSendCallback?.invoke()
        quoteExitCallback = null
        quoteSendCallback = null
    }

    /**
     * Taking the quote bar out of the action bar is what the HIDE_BY_CHANGE_INPUT_METHOD branch
     * checks to end quote mode.
     */
    private fun removeActionBarViews() {
        actionBarContainer?.removeAllViews()
    }

    /**
     * Leaves inputBarUIState unchanged, so callers must set it back to NORMAL themselves, as the
     * keyboard-hide handler does.
     */
    fun exitQuoteMode() {
        quoteSendCallback?.invoke()
        quoteExitCallback = null
        quoteSendCallback = null
        clearQuoteState()
        voiceExpandCallback?.invoke(false)
    }
    /**
     * Used after a voice send. It invokes the exit callback, while exitVoiceQuote invokes the send
     * callback; otherwise the two do the same steps.
     */
    private fun resetToNormalMode() {
        clearQuoteState()
        voiceExpandCallback?.invoke(false)
        quoteExitCallback?.invoke()
        inputBarUIState = ChatInputBarUIState.NORMAL
        quoteSendCallback = null
        quoteExitCallback = null
    }

    private fun exitVoiceQuote() {
        clearQuoteState()
        voiceExpandCallback?.invoke(false)
        quoteSendCallback?.invoke()
        inputBarUIState = ChatInputBarUIState.NORMAL
        quoteSendCallback = null
        quoteExitCallback = null
    }

    /**
     * Hides the mask and quote bar without detaching them. The UI state and callbacks are left as
     * they are.
     */
    fun clearQuoteState() {
        quoteContent = null
        qaMaskView?.hide()
        quoteView?.hide()
        quoteMode = null
    }

    override fun processInputEvent(
        inputEvent: ImMessage,
        inputWay: TutorInputContainer.InputWay
    ): ImMessage {
        // Only a quoted message gets extras; an emptied quote sends the message unchanged.
        if (inputBarUIState == ChatInputBarUIState.QUOTE && !quoteContent.isNullOrEmpty()) {
            val qavm = (viewModel as? QAChatInsetV3VM)
            val bizParams = qavm?.bizParams
            // Writes the quote into the view model's shared biz params before they are serialized
            // into the message extras.
            bizParams?.qaBizParams?.referContent = quoteContent
            val extras = mutableMapOf(
                "a:biz_param" to (bizParams?.toJson() ?: ""),
                "refer_content" to (quoteContent ?: ""),
            )
            extras.addVersionCodeParam()
            viewModel?.let {
                extras.addIntentParam(it)
            }
            inputEvent.extras = extras
            // In voice mode quote mode ends right away. In keyboard mode it ends in the
            // keyboard-hide handler with HIDE_BY_SEND_MSG.
            if (currentInputMethod() == InputMethod.VOICE) {
                resetToNormalMode()
            }
        }

        return inputEvent
    }

    /**
     * Merges the view model's custom params into tracking JSON only when the view model is a
     * QAChatInsetV3VM, and returns the same object for chaining.
     */
    private fun JSONObject.attachViewModelParams(): JSONObject {
        (viewModel as? QAChatInsetV3VM)?.customParams?.let { this.putAllFromMap(it) }
        return this
    }

    override fun processEvent(event: LongPressVoiceMessage): LongPressVoiceMessage {

        // 错题本场景不做以下处理
        val voiceEnable = (sceneFromPageName(viewModel?.pageName) != ChatScene.WrongNoteBook)

        // All handling below is skipped in the wrong-note-book scene. The event still always goes
        // to the base class.
        if (voiceEnable) {
            when(event.longPressOption) {
                LongPressOption.PRESS -> {
                    inputBarFocusCallback?.invoke()
                    expandSheetCallback?.invoke()
                    // During a press in quote mode, the action bar is made invisible while still
                    // keeping its space, but only if the quote bar is in it.
                    if (inputBarUIState == ChatInputBarUIState.QUOTE) {
                        quoteView?.takeIf { (actionBarContainer?.indexOfChild(it) ?: -1) != -1 }
                            ?.let { actionBarContainer?.makeInvisible() }
                    }
                }

                LongPressOption.CANCEL, LongPressOption.DONE -> {
                    // Restores the action bar only if the press path made it invisible; a hidden
                    // or visible bar is left as it is.
                    if (actionBarContainer?.visibility == View.INVISIBLE)
                        actionBarContainer?.show()
                }

                else -> Unit
            }
        }

        return super.processEvent(event)
    }

    override fun imeAnimOnStart(isShow: Boolean, keyboardHideStatus: KeyboardHideStatus) {
        super.imeAnimOnStart(isShow, keyboardHideStatus)
        // Runs after the base handling and forwards only whether the keyboard is showing.
        imeShowCallback?.invoke(isShow)
    }
    override fun imeAnimOnProgress(
        animShow: Boolean,
        animHeight: Float,
        insetsEntry: WindowInsetsCompat,
        percent: Float,
        keyboardHideStatus: KeyboardHideStatus
    ) {
        // In quote mode only the input's bottom padding follows the keyboard, minus the input's
        // bottom margin and never below 0. Example: animHeight 300 and margin 40 give padding 260;
        // animHeight 20 gives 0.
        if (inputBarUIState == ChatInputBarUIState.QUOTE) {
            // 引用状态下只调整输入框底部间距
            val interpolationHeight = (animHeight.toInt() - inputViewBottomMargin()).coerceAtLeast(0)
            inputView?.setPaddings(bottom = interpolationHeight)
        } else {
            super.imeAnimOnProgress(animShow, animHeight, insetsEntry, percent, keyboardHideStatus)
        }
        // Reports the content height plus the same clamped keyboard offset, in both modes.
        progressCallback?.invoke(
            getContentHeight() + (animHeight.toInt() - inputViewBottomMargin()).coerceAtLeast(0))
    }
    
    override fun imeAnimOnEnd(animShow: Boolean, keyboardHideStatus: KeyboardHideStatus) {
        if (inputBarUIState == ChatInputBarUIState.QUOTE) {
            // 结束键盘抬起动画高度时 和中间过程保持一致
            val finalBottomHeight = (finalIMEHeight - inputViewBottomMargin()).coerceAtLeast(0)
            inputView?.setPaddings(bottom = finalBottomHeight)
        } else {
            super.imeAnimOnEnd(animShow, keyboardHideStatus)
        }
        // Uses the content height when the keyboard ends shown and the collapsed height when it
        // ends hidden, plus the clamped final offset.
        progressCallback?.invoke(
            (if (animShow) getContentHeight() else getCollapseHeight()) + (finalIMEHeight - inputViewBottomMargin()).coerceAtLeast(0)
        )
    }

    override fun notifyPanelExpand(isExpand: Boolean) {
        // Opening the panel pauses rotation. Closing it resumes only when nothing is typed, and a
        // resume without an index moves to the next question.
        if (isExpand) {
            expandSheetCallback?.invoke()
            if (optLoopJob != null) {
                pauseOptLoop()
            }
        } else {
            if (optLoopJob != null && !hasContent()) {
                resumeOptLoop()
            }
        }
        super.notifyPanelExpand(isExpand)
    }

    fun setProgressCallback(onProgressObserver: (Int) -> Unit) {
        this.progressCallback = onProgressObserver
    }
    fun setImeShowCallback(onImeShowObserver: (Boolean) -> Unit) {
        this.imeShowCallback = onImeShowObserver
    }

    companion object {
        /**
         * A present option marks the click as a recommended question, with a 1-based position
         * taken from originOptId. Otherwise it is a plain ask click; with org.json, putting a null
         * position removes that key.
         */
        fun fillClickInfo(json: JSONObject, option: PlaceholderOption?) {
            json.put("input_area_click_type", if (option != null) "recommend_questions_text" else "ask_text")
            json.put("input_area_click_position", if (option != null) option.originOptId + 1 else null)
            val opt = option?.opt
            var content = opt?.optCont
            // Falls back to the default input hint text when the option, its config or its content
            // is missing.
            if (option == null || opt == null || content == null) {
                content = ScreenUtils.getString(
                    (context()), (R.string.solution_result_page_input_hint)
            )
            }
            json.put("input_area_click_text", content)
        }
    }
}
