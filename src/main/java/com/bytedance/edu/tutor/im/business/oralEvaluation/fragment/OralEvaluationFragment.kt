/*
 * Runs an oral practice chat screen and links its input panel, card list and title bar to the
 * shared chat host and the fragment-scoped view model. Conversation opening starts in
 * performInitConversation, which stores the id and calls requestConversation. The result comes
 * back through conversationStatus, which drives the loading/empty view and the cold start.
 * View-model callbacks switch the input panel on and off, and long-press voice events record when
 * speaking starts and how long it lasts in OralEvaluationManager. A streamed tip panel keyed by
 * "<last card uuid>_tip_stream" is toggled by the panel buttons, with tipStartTime shared between
 * showing it and tracking its cancel.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.async.gone
import com.bytedance.edu.tutor.util.runSafely
import com.bytedance.edu.tutor.async.visible
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ConversationCallback
import com.bytedance.edu.tutor.im.business.chatTab.conversation.create
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ConversationInitializer
import com.bytedance.edu.tutor.im.business.oralEvaluation.card.CardContentMsg
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.im.business.oralEvaluation.view.OralEvaluationMessagePanelContainerChat
import com.bytedance.edu.tutor.im.business.oralEvaluation.view.OralEvaluationTitleBar
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.card.items.ai.CardTagRegistry
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponentHost
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.ChatHostProxy
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.InputComponent
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.edu.tutor.im.common.component.attachProxy
import com.bytedance.edu.tutor.im.common.component.bindAll
import com.bytedance.edu.tutor.im.common.message.LongPressVoiceMessage
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.stream.MarkdownStreamLayout
import com.edu.tutor.guix.stream.StreamStartType
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.turing.user_frame.kotlin.CyberRobot
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 口语评测页面
 */
class OralEvaluationFragment : BaseFragment(), ConversationCallback,
    ConversationInitializer by create("OralEvaluationFragment"),
    ChatHost by ChatComponentHost() {

    /**
     * Invoked when showTitleBarButtonData emits Return; while null, that emission does nothing.
     */
    var backAction: (() -> Unit)? = null

    /**
     * Parsed from the app info service's aid; becomes 0 when the service is absent or the aid is
     * not a number, and is sent as the first BizParams value.
     */
    private val appId: Long =
        getService<AppInfoService>()?.getAid()?.toLongOrNull() ?: 0
    /**
     * Kept as text and converted with toLongOrNull (0 on failure) whenever it is sent or copied to
     * the view model; initViews copies the string value it holds at that moment into the tracker
     * params.
     */
    private var robotId: String = "101"
    /**
     * Non-null only while an init runnable has not reached its last step; onResume runs it again
     * in that case, before any list refresh.
     */
    private var pendingInit: Runnable? = null

    // 当前会话id
    private var conversationId = 0L
    // 埋点：口语评测点击提示的onClick时间
    private var tipStartTime = 0L
    /**
     * Set only on the first-ever voice press, when the privacy hint is shown; every long-press
     * voice event cancels it first.
     */
    var longPressTimer: CountDownTimer? = null

    /**
     * Stored by the overridden initConversation after the init has been handed to
     * doOnInitConversation.
     */
    private var entrySource: String? = null


    /**
     * Scoped to this fragment; onCreate also exposes it to the chat components through the host
     * proxy as a BaseIMViewModel.
     */
    val viewModel: OralEvaluationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before attachProxy, so any init work the delegate triggers here happens before
        // components can reach the view model through the proxy.
        initConversation()
        attachProxy(object : ChatHostProxy {
            override fun getViewModel(): BaseIMViewModel = this@OralEvaluationFragment.viewModel
        })
    }

    fun setRobotId(robotId: String) {
        this.robotId = robotId
    }

    /**
     * Registers the three components in the order panel, list, title; each gets this host and the
     * event dispatcher before onInitialize, so initialization can already use both.
     */
    override fun initViews() {
        viewModel.setPage(ChatScene.OralEvaluationChat.pageName, VisitorModeType.OralEvaluation)
        viewModel.tracker.bindTracker(
            getPageInfo().addParams(
                mapOf(
                    "robot_id" to robotId,
                    "enter_from" to getEnterFrom(),
                    "page_name" to ChatScene.OralEvaluationChat.pageName
                )
            )
        )

        // The nullable cast gives null when the view is missing, and the following !is check then
        // throws, so initViews needs all three views in the layout; after the check, Kotlin
        // smart-casts the value to the component type.
        val panelComponent: ChatComponent? =
            findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?
        if (panelComponent !is InputComponent) {
            throw Exception("require IChatListComponent")
        }
        panelComponent.setIChatHost(this)
        panelComponent.setEventDispatcher(eventDispatcher)
        addComponent(panelComponent)
        panelComponent.onInitialize()

        val listComponent: ChatComponent? = findCachedView(R.id.yh) as CommonChatListContainer?
        if (listComponent !is CardListComponent) {
            throw Exception("require IChatListComponent")
        }
        listComponent.setIChatHost(this)
        listComponent.setEventDispatcher(eventDispatcher)
        addComponent(listComponent)
        // The header provider returns null, so the list is set up with no header view.
        listComponent.setHeaderViewProvider { null }
        listComponent.onInitialize()

        val titleComponent: ChatComponent? = findCachedView(R.id.ym) as OralEvaluationTitleBar?
        if (titleComponent !is OralEvaluationTitleBar) {
            throw Exception("require IChatListComponent")
        }
        titleComponent.setIChatHost(this)
        titleComponent.setEventDispatcher(eventDispatcher)
        addComponent(titleComponent)
        titleComponent.onInitialize()

        // Called after the panel was given the host's eventDispatcher, and sets the panel's
        // dispatcher again to one that forwards to the view model and handles voice presses.
        bindEventDispatch()
        (findCachedView(R.id.yi) as TutorBaseEmptyView).apply {
            // Loading visuals for the empty view; whether it is shown is decided later by the
            // conversationStatus observer.
            startLottieLoading("images", "qiPaoJiaZai.json") { }
            setEmptyText("暂无数据")
            clearDetailText()
            setupButtonText("点击重试")
            setLottieLoadingText("页面加载中")
        }

        (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)
            ?.setTracker(object : ActionListener {
                // A missing account service counts as logged out: then only the "log_in" click is
                // tracked and the input mode is not switched.
                override fun onInputMethodButton(buttonType: String, method: InputMethod?) {
                    val service =
                        getService<AccountService>()
                    if (service == null || !service.isLogin()) {
                        viewModel.tracker.trackBotButtonClick("log_in")
                    } else {
                        viewModel.inputModeController().switchMode(buttonType) { }
                    }
                }
            }
            )

        (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)?.let { panelContent ->
            panelContent.setConfirmCallbacks({ isFinishBtn ->
                TutorLogger.info("ORAL_EVALUATION_TAG", "setFinishButtonClick")
                // Confirm path: practice is marked as stopped and setFinishResult(null) posts the
                // end card. The tracking depends on isFinishBtn, and onFinishButtonClick hides the
                // action bar and cancels the tip countdown.
                OralEvaluationManager.setPracticing(false)
                setFinishResult(null)
                if (isFinishBtn) {
                    viewModel.tracker.trackSameTypeButtonClick("confirm_end_practice", "好的")
                }
                onFinishButtonClick(panelContent)
            }, { isFinishBtn ->
                if (isFinishBtn) {
                    viewModel.tracker.trackItemShow("confirm_end_practice", "好的")
                }
                // The second callback tracks the item show for the finish button and then
                // collapses any open tip.
                showTipStreamSafe()
            }
            )
            // Collapses the tip first so its cancel is tracked before the grade dialog opens; the
            // dialog's second callback reopens the conversation with isInitLoad true.
            panelContent.setAdjustButtonClick {
                showTipStreamSafe()
                OralEvaluationAdjustGradeFragment.show(
                    childFragmentManager,
                    viewModel.lastCardMsg,
                    { },
                    { _, _ -> requestConversation(true) },
                    { viewModel }
                )
                viewModel.tracker.trackItemShow("change_difficulty", "调整难度")
                viewModel.tracker.trackSameTypeButtonClick("change_difficulty", "调整难度")
            }
            // Cancels the tip countdown and restores the button style, then toggles the tip panel.
            panelContent.setTipButtonClick {
                resetPractice()
                showTipStream()
            }
            // Any tap on the panel itself collapses an open tip.
            panelContent.setOnClickListener {
                showTipStreamSafe()
            }
        }
    }

    // 已启动过提示倒计时的消息uuid
    var shownUuids = LinkedHashSet<String>()

    /**
     * Three cases. For null, a CardContentMsg with the last card and a string resource is posted,
     * and only while a context is attached. For true, only "exit_practice" is tracked. For false,
     * only "continue_practice" is tracked. So setQuitResult(true) posts nothing and tracks the
     * exit.
     */
    fun setFinishResult(isFinishBtn: Boolean?) {
        if (isFinishBtn == true || isFinishBtn == null) {
            if (isFinishBtn == null) {
                context?.apply {
                    // Falls back to an empty BaseCardMsg when no card has been seen yet, so the
                    // message is still posted.
                    val data = viewModel.lastCardMsg ?: BaseCardMsg()
                    val desc = getString(2131886520)
                    viewModel.onConversationSettingChanged(CardContentMsg(data, desc))
                }
            }
        } else {
            viewModel.tracker.trackBotButtonClick("continue_practice")
        }
        if (isFinishBtn == true) {
            viewModel.tracker.trackBotButtonClick("exit_practice")
        }
    }

    /**
     * The onUpdateInputState gate requires this to be null; resetPractice cancels it and sets it
     * back to null.
     */
    var tipCountDownTimer: CountDownTimer? = null
    /**
     * Safe to call repeatedly: cancelling a null timer does nothing, and the button style is
     * touched only when tips are enabled.
     */
    fun resetPractice() {
        tipCountDownTimer?.cancel()
        tipCountDownTimer = null

        if (viewModel.stateController.isTipEnabled()) {
            (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)
                ?.resetTipButtonStyle()
        }
    }

    override fun initData() {
        // Components are bound to the view model before the observers are attached.
        bindAll(this, viewModel)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Clears the view model's cache before any observer subscribes. Each observe(this) ties
        // its observer to the fragment's lifecycle.
        viewModel.clearCache()
        viewModel.conversationStatus.observe(this) { status ->
            when (status) {
                // Shows the empty view in its loading state while a conversation request is in
                // flight.
                ConversationStatus.LOADING -> {
                    TutorLogger.info("ORAL_EVALUATION_TAG", "ConversationStatus.LOADING")
                    (findCachedView(R.id.yi) as TutorBaseEmptyView?)?.visible()
                    (findCachedView(R.id.yi) as TutorBaseEmptyView?)?.updateStatus(LoadResult.START_LOAD)
                }
                ConversationStatus.SUCCESS -> {
                    TutorLogger.info("ORAL_EVALUATION_TAG", "ConversationStatus.SUCCESS")
                    (findCachedView(R.id.yi) as TutorBaseEmptyView?)?.updateStatus(LoadResult.FINISH_LOAD)
                    (findCachedView(R.id.yi) as TutorBaseEmptyView?)?.gone()
                    // The cold start is triggered only after the conversation has loaded.
                    viewModel.triggerColdStart()
                }
                ConversationStatus.FAILED -> {
                    TutorLogger.error("ORAL_EVALUATION_TAG", "ConversationStatus.FAILED")
                    (findCachedView(R.id.yi) as TutorBaseEmptyView?)?.visible()
                    (findCachedView(R.id.yi) as TutorBaseEmptyView?)?.updateStatus(LoadResult.NET_ERROR) {
                        // The retry button calls requestConversation with isInitLoad false, so the
                        // stored conversationId is sent again.
                        requestConversation()
                    }
                    // The failure is reported on every FAILED emission, including failures of
                    // retries.
                    viewModel.reportLoadFailed()
                }
                else -> {}
            }
        }
        // 返回键监听
        viewModel.showTitleBarButtonData.observe(this) {
            if (it == TitleBarButtonType.Return) {
                backAction?.invoke()
            }
        }
        viewModel.onStepChange = { type ->
            TutorLogger.info("ORAL_EVALUATION_TAG", "EvaluationTypeChange: $type")
            viewModel.viewModelScope.launch {
            }
        }
        // Waiting for a choice hides the action bar, resets the tip countdown and blocks typing
        // with a prompt.
        viewModel.onWaitChoice = {
            (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)?.let {
                onFinishButtonClick(it)
                it.enableInput(false, "请点击选择吧")
            }
        }
        // Input stays disabled while the coach's turn runs; only onUpdateInputState re-enables it
        // here.
        viewModel.onCoachSpeaking = {
            (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)?.let {
                it.enableInput(false, "该口语教练发言了，请稍等")
            }
        }
        // Two independent checks. The tip branch runs only for a live message with state true,
        // tips enabled, no countdown and a uuid not yet in shownUuids. The input branch enables
        // input for a live message with state true when stateController.canInput() allows it.
        viewModel.onUpdateInputState = { state, isHistory, messageUUID ->
            TutorLogger.info(
                "ORAL_EVALUATION_TAG",
                "setUpdateInputState state=$state isHistory=$isHistory showTipCountDownTimer-->null ${tipCountDownTimer == null}"
            )
            // 仅在满足条件时启动倒计时高亮提示
            if (viewModel.stateController.isTipEnabled() && !isHistory && state && tipCountDownTimer == null
                && !shownUuids.contains(messageUUID)
            ) {
                // Recorded before the wait, so a repeated update for the same message never starts
                // a second countdown.
                shownUuids.add(messageUUID)
                TutorLogger.info("ORAL_EVALUATION_TAG", "setUpdateInputState 开始倒计时高亮提示")

                // 获取配置的 situationalShowTipsTime（单位：秒）
                val settingsData = com.bytedance.news.common.settings.f
                    .a(TutorOralEvaluationSettings::class.java).settingsData
                // The default of 8 seconds is used when the settings data or the field is null.
                val configTime = settingsData?.situationalShowTipsTime ?: 8
                // Four seconds are added to the configured value, for example 8 s gives (8 + 4) *
                // 1000 = 12000 ms, and 5 s gives 9000 ms.
                val delayMs = (configTime + 4) * 1000L // 延迟时间

                viewModel.viewModelScope.launch {
                    delay(delayMs)
                }
            }
            if (state && !isHistory && viewModel.stateController.canInput()) {
                (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)?.let { chat ->
                    TutorLogger.info("ORAL_EVALUATION_TAG", "enableInput is true.")
                    // Focus is requested 700 ms later, and only if the fragment is still added;
                    // any exception from it is discarded.
                    chat.enableInput(true)
                    chat.postDelayed({
                        runSafely({ if (isAdded) chat.requestFocus() }, onError = { })
                    }, 700L)
                }
            }
        }
        // A lambda rather than a stored reference, so the view model reads childFragmentManager
        // each time it needs it.
        viewModel.childFragmentManagerProvider = { childFragmentManager }
        viewModel.setExitAction {
            // Finishing the activity ignores a detached fragment (activity null) and discards any
            // exception.
            runSafely({ activity?.finish() }, onError = { })
        }
        viewModel.setRefreshButtonsAction {
            (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)
                ?.let {
                    // The adjust and tip buttons are redrawn from the current stateController
                    // flags each time the view model asks.
                    it.updateButtons(viewModel.stateController.isAdjustEnabled(), viewModel.stateController.isTipEnabled())
                }
        }
        (findCachedView(R.id.ym) as OralEvaluationTitleBar?)?.postDelayed({
            // Posted on the title bar view one second after the observers are set; it runs only if
            // that view exists, and its errors are discarded.
            runSafely(TitleBarRefreshAction(this), onError = { })
        }, 1000L)
    }

    /**
     * Shared by the confirm callback and onWaitChoice: it hides the action bar and cancels the tip
     * countdown.
     */
    fun onFinishButtonClick(messagePanelContainerChat: OralEvaluationMessagePanelContainerChat) {
        messagePanelContainerChat.hideActionBarContainer()
        resetPractice()
    }

    private fun bindEventDispatch() {
        (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)?.let { panelContent ->
            panelContent.setEventDispatcher(object : EventDispatcher {
                // Every event reaches the view model first; the long-press handling below is only
                // extra work for voice events.
                override fun dispatch(event: BaseModel) {
                    viewModel.onConversationSettingChanged(event)
                    TutorLogger.info("ORAL_EVALUATION_TAG", "onSendEvent")

                    if (event is LongPressVoiceMessage) {
                        // Each voice event cancels a running privacy-hint timer and restores the
                        // release state before the option is checked.
                        longPressTimer?.cancel()
                        panelContent.applyVoiceReleaseConfig()
                        TutorLogger.info(
                            "ORAL_EVALUATION_TAG",
                            "LongPressVoiceOperateEvent event.longPressOption=${event.longPressOption}"
                        )

                        when (event.longPressOption) {
                            LongPressOption.PRESS -> {
                                TutorLogger.info("ORAL_EVALUATION_TAG", "PRESS")
                                // Both values get the press time; DONE later overwrites the speak
                                // time with the duration since recordStartTime.
                                OralEvaluationManager.setSpeakTime(System.currentTimeMillis())
                                OralEvaluationManager.recordStartTime = System.currentTimeMillis()
                                // Before recording shows, the tip is collapsed (its cancel is
                                // tracked), the tip window is dismissed and the countdown is
                                // reset.
                                showTipStreamSafe()
                                (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)?.dismissTipWindow()
                                resetPractice()
                                panelContent.showRecording(viewModel.recordTip(), viewModel.recordTitle())
                                TutorLogger.info(
                                    "ORAL_EVALUATION_TAG",
                                    "LongPressVoiceOperateEvent press"
                                )
                                // The persisted flag makes the privacy hint appear on the first
                                // press only; it is set right away, so later presses skip this
                                // branch.
                                if (!ChatSp.isAudioTipOralEvaluation()) {
                                    TutorLogger.info(
                                        "ORAL_EVALUATION_TAG",
                                        "LongPressVoiceOperateEvent press setInputPrivacyStyle"
                                    )
                                    panelContent.applyPrivacyHintConfig()
                                    ChatSp.setAudioTipOralEvaluation(true)
                                    longPressTimer = ChatCountDownTimer(panelContent)
                                    longPressTimer?.start()
                                }
                            }

                            LongPressOption.CANCEL -> {
                                TutorLogger.info("ORAL_EVALUATION_TAG", "CANCEL")
                            }

                            LongPressOption.DONE -> {
                                TutorLogger.info("ORAL_EVALUATION_TAG", "DONE")

                                (findCachedView(R.id.yj) as OralEvaluationMessagePanelContainerChat?)
                                    ?.enableInput(false, "该口语教练发言了，请稍等")

                                if (event.text.isNullOrEmpty()) {
                                    TutorLogger.error("ORAL_EVALUATION_TAG", "panel_content: event.taskID.isNullOrEmpty()")
                                    // Returns from dispatch, so no duration is recorded for an
                                    // empty result.
                                    return
                                }
                                // For example, recordStartTime 10000 and now 13500 give a speak
                                // time of 3500 ms.
                                val speakDuration =
                                    System.currentTimeMillis() - OralEvaluationManager.recordStartTime
                                OralEvaluationManager.setSpeakTime(speakDuration)
                            }

                            else -> {
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 收起提示，收起前可见时上报取消埋点
     */
    fun showTipStreamSafe() {
        // The cancel is tracked only if the tip was visible before this call; the container is
        // then hidden in every case.
        val tipContainer = findCachedView(R.id.ads)
        trackTipCancel(tipContainer != null && tipContainer.visibility == View.VISIBLE)
        findCachedView(R.id.ads)!!.gone()
    }

    /**
     * 展示或收起提示
     */
    fun showTipStream() {
        TutorLogger.info("ORAL_EVALUATION_TAG", "showTipStream")
        // Without a card there is no tip key, so the panel is not opened.
        if (viewModel.lastCardMsg == null) {
            TutorLogger.error("ORAL_EVALUATION_TAG", "showTipStream getPracticeBaseCardMsg is null")
            return
        }
        val view = findCachedView(R.id.ads) ?: return
        // Tapping the open tip hides it and tracks a cancel.
        view.setOnClickListener {
            view.gone()
            trackTipCancel()
        }
        if (view.visibility != View.VISIBLE) {
            view.visible()
            TutorLogger.info("ORAL_EVALUATION_TAG", "showTipStream start dispatch")
            // Set before loading starts; getElapsedTime measures from this moment.
            tipStartTime = System.currentTimeMillis()
            startLoadTipStream()
        } else {
            TutorLogger.info("ORAL_EVALUATION_TAG", "showTipStream gone dispatch")
            view.gone()
            // A second call while the tip is visible closes it and tracks the cancel.
            trackTipCancel()
        }
    }

    /**
     * Looks up the tip record under the same "_tip_stream" key as startLoadTipStream, and tracks
     * only when such a record exists. The finished flag is "1" when the stream has finished or the
     * elapsed time clamps to 0. Any exception is discarded.
     */
    private fun trackTipCancel(needTrack: Boolean = true) {
        if (!needTrack) {
            return
        }
        runSafely({
            val cardId: String = (viewModel.lastCardMsg?.msgUUID() ?: "") + "_tip_stream"
            val tipInfo = viewModel.getTipResult(cardId)
            tipInfo?.let {
                val elapsed = getElapsedTime(it.endTime)
                viewModel.tracker.trackFinishTipsClickWithLoading(
                    "practice_tips_cancel", "practice_tips", "提示",
                    if (it.finishState || elapsed == 0L) "1" else "0", getElapsedTime(it.endTime)
                )
            }
        }, onError = { })
    }

    /**
     * 获得耗时
     */
    fun getElapsedTime(endTime: Long): Long {
        // Time from the tip opening to the stream's end, never negative. For example, start 5000
        // and end 5200 give 200, and an end of 4800 gives 0.
        var endTime2 = endTime - tipStartTime
        if (endTime2 < 0) {
            endTime2 = 0
        }
        return endTime2
    }

    /**
     * Three cases, keyed by "<card uuid>_tip_stream". An unfinished record restarts the stream
     * with the text so far and re-renders on each update. A finished record renders its full text.
     * No record creates one and starts loading.
     */
    fun startLoadTipStream() {
        val viewModel = viewModel
        if (viewModel.lastCardMsg == null) {
            TutorLogger.error("ORAL_EVALUATION_TAG", "startLoadTipStream error: getPracticeBaseCardMsg is null")
            return
        }
        val cardMsg = viewModel.lastCardMsg!!
        val impl = findCachedView(R.id.acy) as MarkdownStreamLayout?
        if (impl == null) {
            return
        }
        impl.setClickable(false)
        val tipsCardId: String = cardMsg.msgUUID() + "_tip_stream"
        val tipInfo = viewModel.getTipResult(tipsCardId)
        TutorLogger.info("ORAL_EVALUATION_TAG", "startLoadTipStream start dispatch  streamData=$tipInfo")

        if (tipInfo != null) {
            if (!tipInfo.finishState) {
                impl.appendStreamText(StreamStartType.START, tipInfo.tipTotal, tipsCardId)
                // 先清理旧的观察者再添加新的
                tipInfo.callback.removeObservers(viewLifecycleOwner)
                tipInfo.callback.observe(viewLifecycleOwner) {
                    // Each emission renders the whole accumulated tipTotal again, not just the new
                    // part.
                    impl.setRichText(tipInfo.tipTotal)
                }
                viewModel.tracker.trackFinishTipsClick("practice_tips", "practice_tips", "提示", "0")
            } else {
                TutorLogger.info("ORAL_EVALUATION_TAG", "startLoadTipStream show=${tipInfo.tipTotal}")
                viewModel.viewModelScope.launch {
                    impl.setRichText(tipInfo.tipTotal)
                }
                viewModel.tracker.trackFinishTipsClick("practice_tips", "practice_tips", "提示", "1")
            }
        } else {
            // The record is created before loading, so reopening the tip during the load takes the
            // unfinished branch and does not start a second load.
            viewModel.createTipResult(tipsCardId)
            viewModel.tracker.trackFinishTipsClick("practice_tips", "practice_tips", "提示", "0")
            impl.appendStreamText(StreamStartType.START, "", tipsCardId)
            // The view model's conversation id is sent, or an empty string when there is no
            // conversation; completion always goes to tipDone, whatever the three callback values
            // are.
            viewModel.tipStreamLoader.loadTip(
                tipsCardId,
                cardMsg,
                viewModel.conversation?.conversationId ?: ""
            ) { _, _, _ ->
                tipDone(viewModel, tipsCardId, impl)
            }
        }
    }

    /**
     * Marks the tip finished with a placeholder text and stops the stream. It then re-renders the
     * stored tipTotal only when the check in the if returns true.
     */
    fun tipDone(viewModel: OralEvaluationViewModel, tipsCardId: String, impl: MarkdownStreamLayout) {
        viewModel.finishTip(true, tipsCardId, "暂无提示")
        impl.stopStream()
        val tipInfo = viewModel.getTipResult(tipsCardId)
        tipInfo?.let {
            TutorLogger.info(
                "ORAL_EVALUATION_TAG",
                "startLoadTipStream 状态异常结束 tipInfo=$tipInfo\n show:${it.finishState} ${it.tipTotal}"
            )
            if (com.bytedance.ies.bullet.kit.resourceloader.c.d.a.b(it.tipTotal)) {
                impl.setRichText(it.tipTotal)
            }
        }
    }

    /**
     * With isInitLoad the request carries 0 instead of the current conversationId. The
     * grade-adjust callback uses this, while the retry on FAILED passes the stored id. A
     * non-numeric robotId is sent as 0.
     */
    private fun requestConversation(isInitLoad: Boolean = false) {
        viewModel.openConversation(
            OpenConversationRequest(
                BizParams(appId, BizScenes.SpokenEnglish.value.toLong(), robotId.toLongOrNull() ?: 0L),
                if (isInitLoad) 0L else conversationId
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // 检测 pendingInit
        val pendingInit = pendingInit
        // A pending init takes precedence; in that case the list is not refreshed on this resume.
        if (pendingInit != null) {
            pendingInit.run()
        } else if (!viewModel.skipRefresh) {
            val componentName = CardListComponent::class.java.name
            // The list component is found once among the registered components and then cached in
            // componentMap under its class name.
            val cachedComponent = componentMap[componentName] as? CardListComponent
            val listComponent = cachedComponent
                ?: components.firstOrNull { it is CardListComponent }
                    ?.also { componentMap[componentName] = it } as? CardListComponent
            listComponent?.refresh()
        } else if (viewModel.skipRefresh) {
            viewModel.skipRefresh = false
        }

        // The timestamp and the visible flag are updated on every resume, whichever branch ran.
        viewModel.lastUpdateTime = System.currentTimeMillis()
        viewModel.mutableIsVisible.value = true
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops voice playback, clears the auto-speech queue, releases the
        // input mode and marks the page as hidden.
        viewModel.stopVoiceAndClearAutoSpeechQueue()
        viewModel.inputModeController().release()
        viewModel.mutableIsVisible.value = false
    }

    override fun initConversation(
        conversationId: Long,
        robotConfig: CyberRobot?,
        lastReadIndex: Long?,
        entrySource: String?
    ) {
        TutorLogger.info("ORAL_EVALUATION_TAG", "initConversation id=$conversationId entrySource=$entrySource")
        // The init goes through doOnInitConversation, which calls performInitConversation with an
        // id and a robot; entrySource is stored only after this call returns.
        doOnInitConversation(conversationId, robotConfig) { id, robot ->
            performInitConversation(id, robot)
        }
        this.entrySource = entrySource
    }

    fun performInitConversation(conversationId: Long, robotConfig: CyberRobot?) {
        TutorLogger.info(
            "ORAL_EVALUATION_TAG",
            "performInitConversation id=$conversationId robotConfig?.robotId=${robotConfig?.robotId}"
        )
        // A repeated non-zero id is ignored. An id of 0 is never treated as the current one, so
        // two calls with 0 both open a conversation.
        if (this.conversationId == conversationId && conversationId != 0L) {
            return
        }
        // The runnable clears pendingInit only as its last step. If an earlier step throws,
        // pendingInit stays set and onResume runs it again.
        pendingInit = Runnable {
            this.conversationId = conversationId
            viewModel.robotId = robotId.toLongOrNull() ?: 0L
            requestConversation()
            TutorLogger.info(
                "ORAL_EVALUATION_TAG",
                "performInitConversation  conversationId=${this.conversationId} robotId=$robotId"
            )
            pendingInit = null
        }
        // Runs right away; keeping it in pendingInit lets onResume repeat it if it does not
        // finish.
        pendingInit!!.run()
    }

    fun canInput(): Boolean {
        // Delegates to the view model's state controller, the same check the input-state callback
        // uses.
        return viewModel.stateController.canInput()
    }

    /** Leaving during a practice asks first. */
    fun canQuit(): Boolean = viewModel.stateController.isPracticing()

    /** The answer to the leave question: leaving tracks the exit, staying the continue. */
    fun setQuitResult(isAllow: Boolean) = setFinishResult(isAllow)

    override fun onDestroy() {
        // The card tags are cleared before the base class is destroyed.
        CardTagRegistry.clearTags()
        super.onDestroy()
    }

    companion object {}

    override fun getPageName(): String = ChatScene.OralEvaluationChat.pageName

    /**
     * Only views that are found are cached; a missing view returns null and is looked up again
     * next time. The cache is cleared in onDestroyView, so views from a destroyed hierarchy are
     * not returned.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onRobotChanged(robot: CyberRobot) {
    }

    override fun onTextSubmitted(text: String, enterMethod: String) {
    }

    override fun reset() {
    }

    /**
     * Runs the block at once and synchronously.
     */
    override fun onFinished(block: () -> Unit) {
        block()
    }

    fun onPushReceived(conversionId: String, pushID: String) {
    }

    fun showRetry(retryBlock: () -> Unit) {
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId() = 2131624470

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView, so that later lookups query the new view hierarchy.
        clearViewCache()
    }

    fun onReselected() {
    }
}
