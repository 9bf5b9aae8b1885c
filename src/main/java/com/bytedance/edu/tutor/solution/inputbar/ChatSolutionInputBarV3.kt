/*
 * Hosts the chat input bar for the solution screen: a bottom input container that shows rotating
 * suggested prompts as hints and can switch into a quote mode. In quote mode, a quote bar and a
 * dimming mask are attached, and the quoted text is sent along with the next message. Keyboard,
 * IME and expand events from the base container decide when quote mode ends and whether its send
 * or exit callback runs. A coroutine loop cycles the suggested options, and a conflated channel
 * pauses, resumes or cuts short its waits. The loop stops for good once the bar's own view model
 * sets its prohibit flag.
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
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.chat.convert
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonInputContainer
import com.bytedance.edu.tutor.im.common.event.ContainerInputEvent
import com.bytedance.edu.tutor.im.common.event.InputEvent
import com.bytedance.edu.tutor.im.common.util.appendBaseParams
import com.bytedance.edu.tutor.im.common.util.appendViewModelParams
import com.bytedance.edu.tutor.im.input.InputIntent
import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.im.input.LongPressOption.CANCEL
import com.bytedance.edu.tutor.im.input.LongPressOption.DONE
import com.bytedance.edu.tutor.im.input.LongPressOption.PRESS
import com.bytedance.edu.tutor.im.panel.InputMethod
import com.bytedance.edu.tutor.im.panel.KeyboardHideStatus
import com.bytedance.edu.tutor.im.panel.isVoiceLike
import com.bytedance.edu.tutor.solution.inputbar.ChatInputBarUIState.NORMAL
import com.bytedance.edu.tutor.solution.inputbar.ChatInputBarUIState.QUOTE
import com.bytedance.edu.tutor.solution.inputbar.QuoteActionState.QUOTE_TEXT_CLICK_OUT
import com.bytedance.edu.tutor.solution.inputbar.QuoteActionState.QUOTE_TEXT_EXIT_BTN
import com.bytedance.edu.tutor.solution.inputbar.QuoteActionState.QUOTE_TEXT_SNED
import com.bytedance.edu.tutor.solution.inputbar.QuoteActionState.VOICE_EXIT
import com.bytedance.edu.tutor.solution.inputbar.QuoteActionState.VOICE_SEND
import com.bytedance.edu.tutor.solution.opt.OptLoopContract.OnIndexChangedListener
import com.bytedance.edu.tutor.solution.solution_v2.module.SolutionModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.style.SolutionStyle
import com.bytedance.edu.tutor.solution.toOpt
import com.bytedance.edu.tutor.solution.v3.detail.QAChatInsetV3VM
import com.bytedance.edu.tutor.solution.widget.QuoteBarView
import com.bytedance.edu.tutor.tools.ColorResolver
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.tools.hideView
import com.bytedance.edu.tutor.tools.hideViewWithClick
import com.bytedance.edu.tutor.tools.mergeParams
import com.bytedance.edu.tutor.tools.removeFromParent
import com.bytedance.edu.tutor.tools.showView
import com.bytedance.edu.tutor.tools.updateLayoutMargins
import com.bytedance.edu.tutor.util.noOp
import com.bytedance.edu.tutor.utils.LogUtil
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.tutor.guix.ext.ThemeColor
import com.edu.tutor.guix.ext.dp
import com.edu.tutor.guix.selectable.chat.SelectMode
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import kotlin.math.max

/**
 * A view that is also its own ViewModelStoreOwner, so the per-bar view model lives only as long as
 * the view's store. It is also an index-change listener for the option loop.
 */
class ChatSolutionInputBarV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): CommonInputContainer(context, attrs, defStyleAttr), ViewModelStoreOwner,
    OnIndexChangedListener {

    /**
     * Invoked when the keyboard shows and when a voice press starts; it is set through
     * setExpandBottomSheetMethod.
     */
    private var expandBottomSheetCallback: (() -> Unit)? = null
    /**
     * Plain text taken from the quoted spannable. Null or empty means no quote is attached, which
     * stops showQuoteBar and processInputEvent from acting.
     */
    private var quoteContent: String? = null
    /**
     * NORMAL or QUOTE. Every IME, send and expand handler below branches on it, so it must be
     * reset to NORMAL whenever a quote session ends.
     */
    var uiState: ChatInputBarUIState = ChatInputBarUIState.NORMAL
    private var quoteMode: SelectMode? = null
    private var quoteView: QuoteBarView? = null

    // 录音时的蒙层 - 点击可以取消录音状态
    var maskView: View? = null
    /**
     * Receives the total height the bar occupies above the bottom of the screen: IME margin plus
     * content or collapsed height.
     */
    private var progressCallback: ((Int) -> Unit)? = null

    // 输入过程中是否显示键盘
    private var imeShowCallback: ((Boolean) -> Unit)? = null

    /**
     * Non-null while an option loop is running. Both showOptions and onKeyboardStateChanged use it
     * as the "loop is active" flag.
     */
    private var optLoopJob: Job? = null
    var currentOpt: OptConfigContent? = null
        private set
    /**
     * Id of the batch of options the loop was last started for; a different id in showOptions
     * cancels and restarts the loop.
     */
    private var optLoopId: Long? = null
    private var voiceExpandCallback: ((Boolean) -> Unit)? = null
    /**
     * Last applied enable flag, used only to log changes once.
     */
    private var inputEnabled: Boolean? = null
    /**
     * The quote exit and send callbacks come from enterQuoteMode. Each cleanup path nulls both, so
     * at most one of them runs per quote session.
     */
    private var quoteExitCallback: (() -> Unit)? = null
    private var quoteSendCallback: (() -> Unit)? = null
    private var inputBarFocusCallback: (() -> Unit)? = null
    var quoteMaskContainer: ViewGroup? = null
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * One view model instance for the life of the view, kept in the view's own store.
     */
    private val inputViewModelLazy: ChatSolutionInputBarViewModel by lazy {
        // Resolved from this view's own store, so it must not be touched before construction
        // finishes, because the store field is initialised after the init block.
        ViewModelProvider(this).get(ChatSolutionInputBarViewModel::class.java)
    }

    /**
     * Configures the container, text input, voice button and login look. It starts with the
     * components disabled and no bottom offset, then wires up quote handling around keyboard
     * expand and collapse.
     */
    init {
        changeInputConfig {
            ui {
                container {
                    innerPadding(8.dp, 9.dp, 10.dp, 9.dp)
                    cornerRadius(14.dp)
                    shadow(9.dp, Color.parseColor("#26000000"), 0, 0)
                }
                editInput {
                    hint(resources.getString(2131821150))
                    textPadding(12.dp, 9.dp, 12.dp, 9.dp)
                    textSize(16f)
                }
                voice {
                    label("按住 提问", 16f)
                    buttonRadius(12.dp)
                    buttonSize(-1, 54.dp)
                    buttonMargin(10.dp, 0, 10.dp, 0)
                    buttonPadding(0, 0.dp, 0, 0.dp)
                }
                login {
                    loginHint(resources.getString(2131821151))
                    hintColor = ThemeColor.primary()
                    iconRes = 2131231966
                }
            }
        }
        updateBottomOffset(0.dp)
        setComponentEnabled(false)
        addExpandListener(object : CommonInputContainer.ExpandListener {
            override fun onExpandStart(expand: Boolean, status: KeyboardHideStatus) {
                // A collapse caused by switching between keyboard and voice keeps the quote; any
                // other collapse drops the quote content and views before the animation finishes.
                if (!expand && status != KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD) { // 键盘收起，清除 quote 内容
                    clearQuote()
                }
            }

            override fun onExpandEnd(expand: Boolean, status: KeyboardHideStatus) {
                // At the end of a collapse in quote mode, the hide reason picks the outcome: a
                // send runs the send callback, an outside or unknown hide runs the exit callback,
                // and both return the bar to NORMAL.
                if (uiState == QUOTE && !expand) {
                    when (status) {
                        KeyboardHideStatus.HIDE_BY_SEND_MSG -> {
                            handleQuoteAction(QUOTE_TEXT_SNED)
                            uiState = ChatInputBarUIState.NORMAL
                        }
                        KeyboardHideStatus.HIDE_EXTERNAL, KeyboardHideStatus.HIDE_UNKNOWN, KeyboardHideStatus.HIDE_BY_CLICK_OUT -> {
                            handleQuoteAction(QUOTE_TEXT_CLICK_OUT)
                            uiState = ChatInputBarUIState.NORMAL
                        }
                        KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD -> {
                            // On an input method switch, quote mode ends only if the quote bar is
                            // no longer a child of the action bar container; otherwise the quote
                            // survives the switch.
                            if (quoteView != null && actionBarContainer?.indexOfChild(quoteView!!) == -1 ) {
                                updateActionBarParams()
                                uiState = ChatInputBarUIState.NORMAL
                            }
                        }
                        else -> {}
                    }
                }
            }
        })
        setOnContentHeightChanged {
            // Publishes the current content height to the bound chat view model whenever it
            // changes.
            viewModel?.inputBarHeight?.value = contentHeight
        }
    }

    /**
     * Conflated, so only the latest pause or resume signal is held. The option loop polls it with
     * tryReceive and also blocks on it while paused or waiting.
     */
    val resumeChannel = Channel<OptLoopEvent>(Channel.CONFLATED)

    /**
     * Nothing is shared through this store. It is cleared when the lifecycle owner is destroyed.
     */
    private val store = ViewModelStore()
    /**
     * Cleared on the lifecycle owner's ON_DESTROY, which also clears inputViewModel.
     */
    override fun getViewModelStore(): ViewModelStore = store

    /**
     * A touch counts as outside when its raw screen point falls outside this view's global visible
     * rectangle.
     */
    override fun getIsOutSideFunc(): ((MotionEvent) -> Boolean)? {
        return {
            val rect = Rect()
            getGlobalVisibleRect(rect)
            !rect.contains(it.rawX.toInt(), it.rawY.toInt())
        }
    }

    val inputViewModel: ChatSolutionInputBarViewModel
        get() = inputViewModelLazy

    /**
     * Disabling is ignored while an account service reports the user as logged out; a missing
     * service is treated as logged in. A null hint falls back to a string resource.
     */
    override fun applyInputEnabled(enable: Boolean, hintText: String?) {
        if (!enable){
            val loginSuccess = ServiceManager2.getService(AccountService::class)?.isLogin() ?: true
            if (!loginSuccess) return
        }
        if (enable != inputEnabled) {
            inputEnabled = enable
            LogUtil.i("ChatSolutionInputBar", "set enableInput $enable, this = $this")
        }
        super.applyInputEnabled(enable, hintText
            ?: resources.getString(2131821140))
    }


    /**
     * In quote mode only the input view's bottom margin follows the IME; other modes use the base
     * layout. The progress callback then gets the margin plus content height when shown or
     * collapsed height when hidden. For example, an IME height of 800 and inputBottomMargin of 50
     * give 750 plus the height.
     */
    override fun onImeAnimEnd(isShow: Boolean, status: KeyboardHideStatus) {
        if (uiState == QUOTE) {
            // QUOTE状态只调整marginBottom
            val marginBottom = max(0, finalIMEHeight - inputBottomMargin)
            inputView?.updateLayoutMargins(bottom = marginBottom)
        } else {
            super.onImeAnimEnd(isShow, status)
        }
        val marginBottom = max(0, finalIMEHeight - inputBottomMargin)
        progressCallback?.invoke(marginBottom + if (isShow) contentHeight else collapseHeight)
    }

    override fun onImeProgress(
        isShow: Boolean,
        height: Float,
        insets: WindowInsetsCompat,
        rate: Float,
        status: KeyboardHideStatus
    ) {
        // Same split as onImeAnimEnd, using the animated height of each frame. Here the callback
        // always adds contentHeight, whatever isShow is.
        if (uiState == QUOTE) {
            // QUOTE状态只调整marginBottom
            val marginBottom = max(0, height.toInt() - inputBottomMargin)
            inputView?.updateLayoutMargins(bottom = marginBottom)
        } else {
            super.onImeProgress(isShow, height, insets, rate, status)
        }
        val marginBottom = max(0, height.toInt() - inputBottomMargin)
        progressCallback?.invoke(marginBottom + contentHeight)
    }

    override fun showOptions(id: Long, opts: List<OptConfigContent>) {
        // Starts only when prohibitLoop is exactly false, so a null value also blocks it. The same
        // id with a live job leaves the loop running; the same id after a reset starts it again.
        if (opts.isNotEmpty() && inputViewModel.prohibitLoop.value == false) {
            if (optLoopId == null || id != optLoopId) {
                // 新一轮的下指令，取消当前回路
                optLoopJob?.cancel()
                optLoopJob = null
            }
            if (optLoopJob == null) {
                startOptLoop(id, opts)
            }
        }
    }

    /**
     * Option lists keyed by the id they were started with, so showOptionsById can restart a batch.
     * An unknown id gives an empty list, and showOptions then does nothing.
     */
    private var pendingOptsByTime = mutableMapOf<Long, List<OptConfigContent>>()

    /**
     * Replays a stored batch by id through showOptions, which keeps its prohibit and same-id
     * checks.
     */
    override fun showOptionsById(id: Long) {
        showOptions(id, pendingOptsByTime[id] ?: emptyList())
    }

    fun setInputBarFocusCallback(callback: () -> Unit) {
        this.inputBarFocusCallback = callback
    }

    /**
     * Returns without starting if no chat view model is bound. The job runs on that view model's
     * scope on the main thread, so it is also cancelled when that scope ends.
     */
    private fun startOptLoop(id: Long, opts: List<OptConfigContent>) {
        val vm = viewModel ?: return
        optLoopId = id
        pendingOptsByTime[id] = opts
        optLoopJob = vm.viewModelScope.safeLaunch(Dispatchers.Main) {
            var index = 0
            while (isActive) {
                // A null result means no pending signal, which takes the else branch and shows the
                // current option.
                val event = resumeChannel.tryReceive().getOrNull()
                when (event) {
                    is OptLoopEvent.Pause -> {
                        ALog.d("ChatSolutionInputBar", "pauseOptLoop")
                        // Pause suspends until the next signal, then puts it back so the next
                        // iteration handles it, for example a Resume that moves the index.
                        val nextEvent = resumeChannel.receive()
                        resumeChannel.trySend(nextEvent)
                        ALog.d("ChatSolutionInputBar", "pauseOptLoop end ${nextEvent.toJson()}")
                    }
                    is OptLoopEvent.Resume -> {
                        ALog.d("ChatSolutionInputBar", "resumeOptLoop ${event.index}")
                        // Resume with no index advances by one; the next iteration finds the
                        // channel empty and shows that option at once.
                        index = event.index ?: (index + 1)
                    }
                    else -> {
                        ALog.d("ChatSolutionInputBar", "real resumeOptLoop $index")
                        // While the keyboard is up, no option is shown, but the wait below still
                        // runs.
                        if (!isKeyboardShowing) {
                            // Wraps to the start. With 3 options, index goes 0, 1, 2, reaches 3
                            // after a timeout, and is reset to 0 here on the next pass.
                            if (index >= opts.size) {
                                index = 0
                            }
                            currentOpt = opts[index]
                            switchToAdaptedOpt(vm, opts[index])
                        }
                        // 等待 5 秒，期间收到新事件则提前结束等待
                        val next =
                            withTimeoutOrNull(5000L) {
                                ALog.d("ChatSolutionInputBar", "start delay")
                                // A signal that arrives during the 5-second wait ends it early and
                                // is re-sent, so the loop handles it next without advancing the
                                // index.
                                resumeChannel.receive().also {
                                    resumeChannel.trySend(it)
                                }
                                ALog.d("ChatSolutionInputBar", "break delay")
                            }
                        if (next == null) {
                            index = (index + 1)
                            // With a single option, the loop ends after that option has been shown
                            // for one full timeout: index becomes 1, which equals the size.
                            if (index == 1 && index == opts.size) break
                        }
                    }
                }

            }
        }
    }

    /**
     * Signals for the option loop. Resume may carry an explicit index to jump to; Pause holds the
     * loop until the next signal.
     */
    sealed class OptLoopEvent {
        data class Resume(val index: Int? = null) : OptLoopEvent()
        object Pause : OptLoopEvent()
    }

    private fun resumeOptLoop(index: Int? = null) {
        resumeChannel.trySend(
            OptLoopEvent.Resume(index)
        )
    }

    private fun pauseOptLoop() {
        resumeChannel.trySend(OptLoopEvent.Pause)
    }

    /**
     * Options that toOpt cannot convert are skipped. The payload carries the option and its optId.
     * The view model is told only while the owner is RESUMED, and ON_RESUME replays currentOpt for
     * the other case.
     */
    private fun switchToAdaptedOpt(
        vm: BaseIMViewModel,
        opt: OptConfigContent,
    ) {
        val aipOpt = opt.toOpt() ?: return
        val payload = InputPayload(aipOpt, aipOpt.optId, 0)
        setRecHint(payload)
        if (lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
            (vm as? QAChatInsetV3VM)?.setOptId(payload, context)
        }
    }

    override fun onKeyboardStateChanged(isShown: Boolean) {
        // Showing the keyboard expands the bottom sheet and pauses the loop. Hiding it resumes the
        // loop with the next option, but only when the input panel is not visible.
        if (isShown) {
            expandBottomSheetCallback?.invoke()
            if (optLoopJob != null) {
                pauseOptLoop()
            }
        } else if (optLoopJob != null && !isInputPanelVisible) {
            resumeOptLoop()
        }
        super.onKeyboardStateChanged(isShown)
    }

    override fun wrapSendEvent(event: InputEvent): InputEvent {
        // In the wrong-note-book scene, voice presses leave the quote bar alone; in other scenes a
        // press hides the action bar and a cancel or done restores it.
        when (viewModel?.scene.convert()) {
            ChatScene.WrongNoteBook -> {
            }
            else -> {
                when (event.longPressOption) {
                    PRESS -> {
                        inputBarFocusCallback?.invoke()
                        expandBottomSheetCallback?.invoke()
                        if (uiState == ChatInputBarUIState.QUOTE) {
                            // Hidden only when the quote bar is actually attached to the action
                            // bar container.
                            if (quoteView != null && actionBarContainer != null && actionBarContainer?.indexOfChild(quoteView!!) != -1) {
                                // 按住录音时先隐藏引用栏，取消或完成后再恢复
                                actionBarContainer?.let { it.hideView() }
                            }
                        }
                    }
                    CANCEL, DONE -> {
                        // Restored only when its visibility is INVISIBLE, so a container hidden or
                        // removed in some other way stays as it is.
                        if (actionBarContainer?.visibility == View.INVISIBLE) {
                            actionBarContainer?.let { it.showView() }
                        }
                    }
                    else -> {}
                }
            }
        }

        return super.wrapSendEvent(event)
    }


    fun setVoiceExpandCallback(callback: ((Boolean) -> Unit)?) {
        voiceExpandCallback = callback
    }

    /**
     * The value string of the current select mode, or null outside quote mode.
     */
    fun getQuoteFrom() = quoteMode?.value

    /**
     * Tracking flag: "1" in quote mode, "0" otherwise.
     */
    fun getInputBarModeFroTacker(): String {
        return if (uiState == QUOTE) {
            "1"
        } else {
            "0"
        }
    }

    private fun getInputModeForTracker(): String {
        return if (inputMethod == InputMethod.VOICE) "audio" else "text"
    }

    fun getInputBarUIMode(): ChatInputBarUIState {
        return uiState
    }

    override fun enterQuoteMode(
        quoteMode: String,
        spannable: Spannable?,
        exitCallback: (() -> Unit)?,
        sendCallback: (() -> Unit)?,
        enterCallback: (() -> Unit)?,
    ) {
        // Unknown mode strings fall back to LONG_PRESS. Callbacks are stored before the mask and
        // quote bar are attached, so the exit paths those views trigger can find them.
        this.uiState = QUOTE
        this.quoteMode = when (quoteMode) {
            SelectMode.STEP_QUESTION.value -> SelectMode.STEP_QUESTION
            SelectMode.DRAG_PRESS.value -> SelectMode.DRAG_PRESS
            else -> SelectMode.LONG_PRESS
        }
        this.quoteContent = QuoteBarView.getQuoteText(spannable)
        quoteExitCallback = exitCallback
        quoteSendCallback = sendCallback
        attachQuoteMask()
        updateActionBarLink(true)
        // 打开
        if (inputMethod == InputMethod.KEYBOARD) {
            expandInput()
        } else {
            voiceExpandCallback?.invoke(true)
        }
        showQuoteBar()
        bgView?.background = ColorResolver.getDrawable(context, R.drawable.bg_solution_input_bar_quote)
        // Quote mode stops the option rotation and clears the selected option on the view model,
        // then puts the plain hint back.
        resetOptLoop()
        setHint(resources.getString(2131821150))
        val tapParams = JSONObject()
        tapParams.put("item_type", "quote_area")
        tapParams.put("input_mode", getInputModeForTracker())
        tapParams.put("quote_state", getInputBarModeFroTacker())
        tapParams.put("quote_content", quoteContent)
        tapParams.put("quote_from", getQuoteFrom())
        // org.json drops keys put with a null value, so quote_content and quote_from are missing
        // when null. Parameters from the view model are merged in before reporting.
        EventTracker.reportEvent("item_show", attachVmParams(tapParams), context=context)
        // Runs last, after the mask, quote bar, hint and tracking event are in place.
        enterCallback?.invoke()
    }

    override fun attachLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        // On each resume, the option currently shown is pushed to the view model again. On
        // destroy, the owner is dropped and the store is cleared, which disposes of
        // inputViewModel.
        lifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event -> when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    currentOpt?.let {
                        it.toOpt()?.let { aipOpt ->
                            val vm = viewModel as? QAChatInsetV3VM
                            vm?.setOptId(InputPayload(aipOpt, aipOpt.optId, 0), context)
                        }
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    this.lifecycleOwner = null
                    store.clear()
                }
                else -> noOp()
            }
        })
    }

    /**
     * Any intent to switch to voice input permanently stops option rotation for this bar.
     */
    override fun handleInputIntent(intent: InputIntent) {
        if (intent.inputMethod == InputMethod.VOICE) {
            inputViewModel.prohibitLoop.value = true
        }
    }

    private fun showQuoteBar() {
        // Nothing is shown for an empty quote. Otherwise the action bar is emptied first, so only
        // one quote bar is ever attached.
        if (!quoteContent.isNullOrEmpty()) {
            actionBarContainer?.removeAllViews()
            actionBarContainer?.let { actionBarContainer ->
                quoteView = QuoteBarView(context)

                actionBarContainer.addView(quoteView!!.apply {
                    // The close button clears the quote text, then exits through the voice path or
                    // the text path depending on the current input method.
                    this@ChatSolutionInputBarV3.quoteView!!.setQuoteText(quoteContent) {
                        quoteContent = null
                        // 控制键盘关闭还是打开
                        if (inputMethod == InputMethod.VOICE) {
                            handleQuoteAction(VOICE_EXIT)
                        } else {
                            handleQuoteAction(QUOTE_TEXT_EXIT_BTN)
                        }
                    }
                }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            }
        }

    }

    /**
     * Used by the text exit button; it removes the quote bar without running any callback or
     * changing uiState.
     */
    private fun clearActionBar() {
        actionBarContainer?.removeAllViews()
    }

    private fun runQuoteSendCallback() {
        quoteSendCallback?.invoke()
        quoteSendCallback = null
        quoteExitCallback = null
    }

    private fun runQuoteExitCallback() {
        quoteExitCallback?.invoke()
        quoteSendCallback = null
        quoteExitCallback = null
    }

    /**
     * Ends a quote session after an input method switch: it runs the exit callback, drops both
     * callbacks, removes the quote views and collapses the voice area.
     */
    fun updateActionBarParams() {
        quoteExitCallback?.invoke()
        quoteSendCallback = null
        quoteExitCallback = null
        clearQuote()
        voiceExpandCallback?.invoke( false)
    }

    /**
     * Runs the send callback after the quote views are removed and voice is collapsed, then
     * returns to NORMAL.
     */
    private fun onVoiceSend() {
        clearQuote()
        voiceExpandCallback?.invoke( false)
        quoteSendCallback?.invoke()
        uiState = ChatInputBarUIState.NORMAL
        quoteExitCallback = null
        quoteSendCallback = null
    }

    /**
     * Mirrors onVoiceSend but runs the exit callback instead.
     */
    private fun onVoiceExit() {
        clearQuote()
        voiceExpandCallback?.invoke( false)
        quoteExitCallback?.invoke()
        uiState = ChatInputBarUIState.NORMAL
        quoteExitCallback = null
        quoteSendCallback = null
    }

    /**
     * 清除引用文案。
     */
    fun clearQuote() {
        // Leaves uiState and the callbacks untouched; callers that end quote mode reset those
        // themselves.
        quoteContent = null
        maskView?.let { it.removeFromParent() }
        quoteView?.let { it.removeFromParent() }

        quoteMode = null
    }

    /**
     * optLoopId is kept, so a later showOptions with the same id finds no job and starts the batch
     * again.
     */
    fun resetOptLoop() {
        optLoopJob?.cancel()
        optLoopJob = null
        currentOpt = null
        val vm = viewModel as? QAChatInsetV3VM
        vm?.setOptId(null, context)
    }

    override fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        super.bindViewModel(lifecycleOwner, viewModel)
        // Voice mode at bind time blocks rotation, and so does any message in the chat list sent
        // by the user.
        if (inputMethod == InputMethod.VOICE) {
            inputViewModel.prohibitLoop.value = true
        }
        this.viewModel?.chatUIState?.observe(lifecycleOwner) {
            if (it.chatEntityList.any { entity -> entity.baseCardMsg.isSendByUser() }) {
                // 如果用户已经主动问过一轮问题，就停止指令轮播
                inputViewModel.prohibitLoop.value = true
            }
        }
        // distinctUntilChanged makes the reset and hint restore run only when the flag changes to
        // true, not on every repeated set.
        inputViewModel.prohibitLoop.distinctUntilChanged().observe(lifecycleOwner) { prohibit ->
            if (prohibit) {
                resetOptLoop()
                setHint(resources.getString(2131821150))
            }
        }
    }

    override fun processInputEvent(
        inputEvent: ContainerInputEvent,
        inputWay: CommonInputContainer.InputWay
    ): ContainerInputEvent {
        // The extras map replaces any existing extra on the event. A voice send also ends the
        // quote session here, while a keyboard send ends it in onExpandEnd.
        if (uiState == QUOTE && !quoteContent.isNullOrEmpty()) {
            // 引用内容随消息一起发送
            val bizParams = (viewModel as? QAChatInsetV3VM)?.bizParams
            val qaBizParams = bizParams?.qaBizParams
            qaBizParams?.referContent = quoteContent
            val extra = mutableMapOf<String, String>()
            // Empty strings are used when the biz params or quote are missing, so both keys are
            // always present.
            extra["a:biz_param"] = bizParams?.toJson() ?: ""
            extra["refer_content"] = quoteContent ?: ""
            appendBaseParams(extra)
            viewModel?.let { appendViewModelParams(extra, it) }
            inputEvent.extra = extra
            if (inputMethod == InputMethod.VOICE) {
                onVoiceSend()
            }
        }
        return inputEvent
    }

    fun setProgressCallback(progress: (Int) -> Unit) {
        progressCallback = progress
    }

    private fun attachQuoteMask() {
        // The mask goes into the nearest ancestor tagged "quote_mask_container"; without one, no
        // mask is shown.
        val realParent = findQuoteMaskContainer(this)
        if (realParent != null) {
            // An earlier mask is removed before a new one is made, so repeated quote entries do
            // not stack masks.
            if (maskView != null && realParent.indexOfChild(maskView) != -1) {
                realParent.removeView(maskView)
            }
            quoteMaskContainer = realParent
            maskView = View(realParent.context).apply {
                // Elevation is raised only inside a solution module host, so that the mask sits
                // above content there.
                if (context is SolutionModuleHost) {
                    elevation = SolutionStyle.maskElevation()
                }
            }
            maskView?.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            // A translucent tint with alpha 50 out of 255 covers the whole container.
            maskView?.setBackgroundColor(Color.argb(50, 22, 24, 35))
            maskView?.hideViewWithClick {
                // 点击只在语音时出现，可以直接退出
                if (inputMethod != null && inputMethod!!.isVoiceLike()){
                    handleQuoteAction(VOICE_EXIT)
                }
            }
            realParent.addView(maskView)
        }
    }

    /**
     * Walks up the parent chain from the given view, including the view itself, and returns the
     * first view whose tag equals the marker string.
     */
    private fun findQuoteMaskContainer(view: ViewGroup?): ViewGroup? {
        if (view == null) return null
        if (view.tag != null && view.tag == "quote_mask_container") return view
        return (view.parent as? ViewGroup)?.let {
            findQuoteMaskContainer(it)
        }
    }

    /**
     * Dispatches quote endings. Send and click-out only run their callbacks, the exit button only
     * clears the action bar, and the voice actions fully tear down and reset uiState.
     */
    fun handleQuoteAction(action: QuoteActionState) {
        when (action) {
            QUOTE_TEXT_SNED -> {
                runQuoteSendCallback()
            }

            QUOTE_TEXT_CLICK_OUT -> {
                runQuoteExitCallback()
            }

            QUOTE_TEXT_EXIT_BTN -> {
                clearActionBar()
            }

            VOICE_SEND -> {
                onVoiceSend()
            }

            VOICE_EXIT -> {
                onVoiceExit()
            }

            else -> {}
        }
    }

    /**
     * Without a QAChatInsetV3VM or its report params, the JSON is returned unchanged.
     */
    private fun attachVmParams(json: JSONObject): JSONObject {
        val vm = viewModel as? QAChatInsetV3VM ?: return json
        vm.reportParams?.let { mergeParams(json, it) }
        return json
    }

    fun setImeShowCallback(imeShow: (Boolean) -> Unit) {
        this.imeShowCallback = imeShow
    }

    /**
     * The external callback sees the visibility only after the base class has handled it.
     */
    override fun notifyKeyboardVisible(isVisible: Boolean, status: KeyboardHideStatus) {
        super.notifyKeyboardVisible(isVisible, status)
        this.imeShowCallback?.invoke(isVisible)
    }

    override fun setExpandBottomSheetMethod(method: () -> Unit) {
        expandBottomSheetCallback = method
    }

    fun getQuoteContent() :String?{
        return this.quoteContent
    }

    companion object {
        // 输入框点击埋点参数
        fun addInputAreaClickParams(it: JSONObject, payload: InputPayload?) {
            // A payload means a recommended option was tapped. Its position is optId plus one, so
            // optId 0 reports 1. Without a payload the type is ask_text, the position key is left
            // out, and the text falls back to a string resource.
            it.put("input_area_click_type", if (payload != null) "recommend_questions_text" else "ask_text")
            it.put("input_area_click_position", payload?.let { p -> p.optId + 1 })
            it.put(
                "input_area_click_text",
                payload?.opt?.optCont ?: ColorResolver.getString(context(), 2131821150)
            )
        }
    }
}
