/*
 * Drives the bottom option panel for lesson UGC question cards. It takes the newest UGC entity
 * from the chat items once that entity has finished streaming, loads it into the view model's card
 * store and shows the current card in a RecyclerView that cannot be scrolled. Option clicks,
 * confirms and sends all lead to goToNextOrFinish, which either moves the store to the next card
 * or builds a payload and submits it. While a card's text hint is active, pendingQuestionId sends
 * keyboard input and keyboard closes into that card's draft. Every layout or state change is
 * merged into one frame pass that sets the chat list's bottom padding and scrolls the last message
 * clear of the panel.
 */
package com.bytedance.edu.tab.lesson.ugc

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tab.lesson.databinding.LessonUgcDialogBinding
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.MessageRenderState
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.ss.android.agilelogger.ALog
import eu.applyPadAdapter
import gr0.dp
import hippo.message.ai_tutor_im.message.kotlin.AiLessonUgcAskSelectType
import hippo.message.ai_tutor_im.message.kotlin.Opt
import org.json.JSONObject
import te.CardAdapterCallbacks
import te.UgcSubmitPayload
import te.displayContent
import te.findOpt
import te.lastUgcEntity
import te.resolveSource
import uj.TextInputEvent
import yb0.initRecyclerView

/**
 * Card content, selections and drafts are read and written through viewModel.ugcStore. This class
 * keeps only view, keyboard, scroll and animation state.
 */
class LessonUgcOptionPanel(
    private val binding: LessonUgcDialogBinding,
    private val viewModel: UgcViewModel
) {
    /**
     * This is a getter rather than a stored field, so each access reads viewModel.ugcStore again.
     */
    private val cardStore get() = viewModel.ugcStore

    // ── State ──

    private val cardAdapter = AdvancedMultiTypeAdapter()

    /**
     * Starts as an input bar, but init switches it to IdleBottomBar at once. goToBottomBarState
     * compares the old value with the new one to decide whether the slide-in animation plays.
     */
    private var bottomBarState: BottomBarState = BottomBarState.InputBottomBar()

    /** IM 输入模式下，当前正在编辑的题目 ID（非 null 表示用户正在选中某题的 AI 输入框） */
    private var pendingQuestionId: String? = null

    // ── Keyboard & scroll ──

    private var messagePaddingPx = 0
    /**
     * Holds the last value accepted by setInputPanelVisible. Together with keyboardAnchorState it
     * decides whether the text input replaces the option panel.
     */
    private var inputPanelVisible = false
    /**
     * True while a postOnAnimation pass is queued, so repeated scheduleMessageListUpdate calls
     * within one frame merge into a single pass.
     */
    private var updateScheduled = false
    /**
     * A sticky scroll request. Any forced or anchored call between frames sets it, and the queued
     * pass reads it and clears it.
     */
    private var scrollPending = false
    /**
     * Counts scrollToPosition attempts made while the last message has no view. It is capped at
     * MAX_SCROLL_RETRY and reset when the distance can be measured or the anchor state changes.
     */
    private var scrollRetryCount = 0
    /**
     * Tracks the keyboard's opening, shown and closing phases. It decides whether passes keep the
     * chat pinned to the bottom and how the bottom padding is computed.
     */
    private var keyboardAnchorState: KeyboardAnchorState = KeyboardAnchorState.NoAnchor

    /**
     * Reused buffers for getLocationInWindow, so no arrays are allocated during layout passes.
     * panelLocation receives the last message view's position and windowLocation receives
     * contentLayout's position; index 1 is the y coordinate.
     */
    private val panelLocation = IntArray(2)
    private val windowLocation = IntArray(2)

    // ── Animation ──

    private var optionAnimator: ObjectAnimator? = null
    // ── Init ──

    init {
        // Pad widths are applied and the card list is built before the bar enters the idle state
        // and the layout listeners start scheduling passes.
        applyPadLayout()
        initCardRecyclerView()
        goToBottomBarState(BottomBarState.IdleBottomBar)
        bindLayoutListeners()
        bindInputInterceptor()
    }

    // ── Input interceptor ──

    private fun bindInputInterceptor() {
        // 卡片输入模式下拦截键盘发送：文本存入当前题目草稿并前往下一题
        binding.messagePanelContent.setUgcInputInterceptor { inputEvent ->
            val questionId = pendingQuestionId ?: return@setUgcInputInterceptor false
            // Returning true consumes the event. While a card is being edited, input that is not
            // text is swallowed and does not reach the chat.
            if (inputEvent !is TextInputEvent) {
                ALog.i(
                    TAG,
                    "keyboard input intercepted, non-text event=${inputEvent.javaClass.simpleName}, questionId=$questionId"
                )
                return@setUgcInputInterceptor true
            }
            // Null text counts as empty. Whitespace-only text trims to empty and is swallowed
            // without changing the draft.
            val text = (inputEvent.text ?: "").trim()
            if (text.isEmpty()) {
                ALog.i(TAG, "keyboard input intercepted, empty text, questionId=$questionId")
                return@setUgcInputInterceptor true
            }
            // The card may be gone by now, for example if a new source replaced the store's cards
            // after the hint was tapped.
            val cardIndex = cardStore.findIndexById(questionId)
            if (cardIndex < 0) {
                ALog.i(
                    TAG,
                    "keyboard input ignored, card not found, questionId=$questionId, textLength=${text.length}"
                )
                return@setUgcInputInterceptor true
            }
            ALog.i(
                TAG,
                "keyboard input confirmed, questionId=$questionId, cardIndex=$cardIndex, textLength=${text.length}"
            )
            // The draft is saved before the session is cleared, because
            // clearCardInputSession(resetContent = true) wipes the input box text.
            cardStore.updateDraftText(questionId, text)
            binding.messagePanelContent.autoHideKeyboard(KeyboardHideStatus.HIDE_BY_SEND_MSG)
            clearCardInputSession(resetContent = true)
            // A null result from handleSend leaves the current card in place. Otherwise the flow
            // moves on from the returned index. In both cases the interceptor returns true, so the
            // text is not sent to the chat.
            cardStore.handleSend(questionId)?.let { goToNextOrFinish(it.cardIndex) }
            true
        }
    }

    // ── Pad adapter ──

    private fun applyPadLayout() {
        // The option panel and the remaining-usage area get the same widened type, so their widths
        // match.
        val adaptedType = createAdaptedPadType()
        binding.clOptionPanel.applyPadAdapter(adaptedType, true)
        binding.flRemainingUsageArea.applyPadAdapter(adaptedType, true)
    }

    /**
     * Posted so the new configuration's sizes are in place before widths and padding are
     * recomputed.
     */
    fun onConfigurationChanged() {
        binding.contentLayout.post {
            ALog.i(TAG, "onConfigurationChanged, readapt bottom option")
            applyPadLayout()
            scheduleMessageListUpdate()
        }
    }

    /**
     * Copies the view model's pad config and adds widthPaddingPx to both orientations. For
     * example, a landscape width W becomes W + widthPaddingPx, and the portrait width gets the
     * same addition.
     */
    private fun createAdaptedPadType(): PadAdapterType {
        val sourceType = viewModel.padAdapterType
        return PadAdapterType.Custom().apply {
            config = sourceType.config.copy(
                sourceType.landscapeConfig().copy(width = sourceType.landscapeWidth() + widthPaddingPx),
                sourceType.portraitConfig().copy(width = sourceType.portraitWidth() + widthPaddingPx)
            )
        }
    }

    // ── Data syncing ──

    /** Syncs the panel with the latest UGC card in the chat items. */
    fun syncWithChatItems(items: List<BaseCardItemEntity<*>>) {
        ALog.i(TAG, "sync start, chatCount=${items.size}")
        // Only the last UGC entity in the list is considered.
        val latestUgcEntity = items.lastUgcEntity()
        if (latestUgcEntity == null) {
            ALog.i(TAG, "sync no latest ugc entity, clear panel")
            applySource(null)
            return
        }

        val chatRenderState = viewModel.ugcEntityHandler.getRenderInfo(latestUgcEntity).renderState
        ALog.i(
            TAG,
            "sync latest ugc entity, uuid=${latestUgcEntity.baseCardMsg.msgUUID()}, msgId=${latestUgcEntity.baseCardMsg.message?.msgId}, " +
                "serverCardType=${latestUgcEntity.baseCardMsg.serverCardType}, renderState=$chatRenderState, " +
                "questionCount=${latestUgcEntity.content?.questions?.size}, " +
                "legacyOptionCount=${latestUgcEntity.content?.options?.size}, " +
                "triggerJump=${latestUgcEntity.content?.triggerProductionJump}"
        )
        // While the newest entity is still rendering, the store and the panel are cleared. Cards
        // appear on a later sync that reports NoStreaming.
        if (chatRenderState != MessageRenderState.NoStreaming) {
            ALog.i(
                TAG,
                "sync source still streaming, uuid=${latestUgcEntity.baseCardMsg.msgUUID()}, renderState=$chatRenderState, clear panel"
            )
            cardStore.reset()
            clearOptionPanel()
            return
        }

        // A null result here reaches applySource, which treats it the same as having no entity.
        val source = latestUgcEntity.resolveSource()
        ALog.i(
            TAG,
            "sync resolved source, hasSource=${source != null}, msgId=${source?.msgId}, " +
                "serverMsgId=${source?.serverMsgId}, questionCount=${source?.questions?.size}"
        )
        applySource(source)
    }

    private fun applySource(source: OptionDataSource?) {
        // A source the store declines to display is handled like no source: the store is reset and
        // the panel is cleared.
        val displaySource = source?.takeIf { cardStore.shouldDisplay(it) }
        if (displaySource == null) {
            ALog.i(
                TAG,
                "applySource no display source, incomingMsgId=${source?.msgId}, clear panel"
            )
            cardStore.reset()
            clearOptionPanel()
            return
        }
        // Repeated syncs for the same source return here without resetting the store, so
        // selections and drafts survive chat updates that don't change the source.
        if (cardStore.isSourceSame(displaySource)) {
            ALog.i(TAG, "applySource same source ignored, msgId=${displaySource.msgId}")
            return
        }
        ALog.i(
            TAG,
            "applySource new source, msgId=${displaySource.msgId}, questionCount=${displaySource.questions.size}"
        )
        // Any open card input from the previous source is dropped and the input box is emptied
        // before the new cards render.
        clearCardInputSession(resetContent = true)
        renderCards(displaySource)
    }

    // ── Card rendering ──

    private fun renderCards(source: OptionDataSource) {
        ALog.i(
            TAG,
            "renderCards, msgId=${source.msgId}, serverMsgId=${source.serverMsgId}, " +
                "interactionType=${source.interactionType}, questionCount=${source.questions.size}, " +
                "totalOptionCount=${source.questions.sumOf { it.options.size }}, " +
                "questionTypes=${source.questions.map { it.selectType }}"
        )
        // If the keyboard is open for ordinary chat input, it is closed when cards arrive. An open
        // card input session is left as it is.
        if (inputPanelVisible && pendingQuestionId == null) {
            binding.messagePanelContent.autoHideKeyboard(KeyboardHideStatus.HIDE_UNKNOWN)
        }
        // The store takes the source before the adapter reads getAllEntities from it.
        cardStore.setSource(source)
        refreshCardAdapter()
        updatePanelVisibility(showOption = cardStore.cardStates.isNotEmpty())
    }

    /**
     * Replaces the adapter's items with a copy of the store's entities, taken with toList. Later
     * changes to the store therefore don't reach the adapter until the next refresh.
     */
    private fun refreshCardAdapter() {
        cardAdapter.setItems(cardStore.getAllEntities().toList())
        cardAdapter.notifyDataSetChanged()
    }

    /**
     * Only a change to the current card is redrawn, and it is notified at adapter position 0. A
     * change at any other index is not redrawn here.
     */
    private fun refreshCardAt(cardIndex: Int) {
        if (cardIndex == cardStore.currentCardIndex && cardStore.getAllEntities().isNotEmpty()) {
            cardAdapter.notifyItemChanged(0)
        }
    }

    // ── Panel visibility ──

    fun prepareForInputPanelOpening() {
        ALog.i(
            TAG,
            "prepareForInputPanelOpening, pendingQuestionId=$pendingQuestionId"
        )
        // Records whether the chat was at the bottom before the keyboard rose, so the shown state
        // that follows can keep the chat pinned.
        updateKeyboardAnchorState(KeyboardAnchorState.OpeningAnchor(wasAtBottomBeforeOpen = isAtBottom()))
        refreshInputBottomBar()
        scheduleMessageListUpdate()
    }

    fun setInputPanelVisible(visible: Boolean) {
        val wasInputPanelVisible = inputPanelVisible
        // A hidden report that arrives while the keyboard is still opening for a card edit is
        // ignored. Accepting it would clear pendingQuestionId and leave card input mode before the
        // keyboard appears.
        if (!visible && !wasInputPanelVisible && keyboardAnchorState is KeyboardAnchorState.OpeningAnchor && pendingQuestionId != null) {
            ALog.i(
                TAG,
                "setInputPanelVisible ignored false during opening, pendingQuestionId=$pendingQuestionId"
            )
            return
        }
        ALog.i(
            TAG,
            "setInputPanelVisible, from=$wasInputPanelVisible to=$visible, keyboardAnchorState=$keyboardAnchorState, pendingQuestionId=$pendingQuestionId"
        )
        inputPanelVisible = visible
        // Read before the anchor changes. It combines the current anchor's shouldAutoScroll with
        // the live scroll position, so a pinned chat stays pinned through the transition.
        val wasAtBottom = keyboardAnchorState.shouldAutoScroll() || isAtBottom()
        if (visible) {
            updateKeyboardAnchorState(KeyboardAnchorState.ShownAnchor(wasAtBottomBeforeOpen = wasAtBottom))
        } else {
            // On close, a pinned chat enters ClosingAnchor, which keeps auto-scroll on until the
            // keyboard area is gone. Otherwise anchoring ends immediately.
            updateKeyboardAnchorState(
                if (wasAtBottom) {
                    KeyboardAnchorState.ClosingAnchor(shouldAutoScroll = true)
                } else {
                    KeyboardAnchorState.NoAnchor
                }
            )
        }
        // Only a real change from shown to hidden saves the typed text into the card's draft.
        if (wasInputPanelVisible && !visible) {
            stashImInputToActiveCard()
        }

        // Any hide leaves card input mode but keeps the box text. When a draft was stashed just
        // above, the box has already been reset.
        if (!visible) {
            clearCardInputSession(resetContent = false)
        }

        refreshInputBottomBar()
    }

    /** 键盘收起时，把 messagePanelContent 文本存入正在编辑的题目 */
    private fun stashImInputToActiveCard() {
        // pendingQuestionId is cleared first, so a second call finds no active card and returns.
        val questionId = pendingQuestionId ?: return
        pendingQuestionId = null
        val text = binding.messagePanelContent.content.trim().toString()
        ALog.i(
            TAG,
            "stashImInputToActiveCard, questionId=$questionId, textLength=${text.length}"
        )
        // An empty trimmed text is also stored, which replaces any earlier draft for the question.
        cardStore.updateDraftText(questionId, text)
        clearCardInputSession(resetContent = true)
        // 刷新卡片显示草稿
        val cardIdx = cardStore.findIndexById(questionId)
        if (cardIdx >= 0) refreshCardAt(cardIdx)
    }

    /**
     * The log line is written only when something is active or a reset was asked for, but the
     * clearing below runs on every call.
     */
    private fun clearCardInputSession(resetContent: Boolean) {
        if (pendingQuestionId != null || resetContent) {
            ALog.i(
                TAG,
                "clearCardInputSession, resetContent=$resetContent, pendingQuestionId=$pendingQuestionId"
            )
        }
        pendingQuestionId = null
        binding.messagePanelContent.setUgcCardInputMode(false)
        (bottomBarState as? BottomBarState.InputBottomBar)?.let {
            // An input bar is replaced by one with isShow = false, which hides the bottom action
            // row. An idle bar is left unchanged.
            goToBottomBarState(BottomBarState.InputBottomBar(isShow = false))
        }
        if (resetContent) {
            binding.messagePanelContent.reset()
        }
    }

    /** 清空并隐藏选项面板 */
    private fun clearOptionPanel() {
        // 已经无内容，避免重复处理
        if (cardStore.cardStates.isEmpty() && bottomBarState is BottomBarState.IdleBottomBar) return
        ALog.i(
            TAG,
            "clearOptionPanel, cardCount=${cardStore.cardStates.size}, bottomBarState=$bottomBarState"
        )
        // The store is reset and the adapter emptied, so no stale card stays on screen while the
        // bar changes to idle.
        cardStore.reset()
        clearCardInputSession(resetContent = true)
        cardAdapter.setItems(emptyList())
        cardAdapter.notifyDataSetChanged()
        updatePanelVisibility(showOption = false)
    }

    // ── RecyclerView setup ──

    private fun initCardRecyclerView() {
        binding.rvCardPager.apply {
            // With no item animator, changing cards through notifyDataSetChanged redraws at once
            // without transition animations.
            itemAnimator = null
            initRecyclerView {
                bind { createCardAdapter() }
                // Vertical scrolling is turned off, so cards change only through navigation and
                // not by dragging the list.
                layoutManager(object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically() = false
                })
                models(cardStore.getAllEntities())
            }
        }
    }

    /**
     * Registers the one card view type. Each action callback routes back into this panel, and the
     * getters let a card read its selections, draft and state from the store when it binds.
     */
    private fun createCardAdapter(): MultiTypeAdapter {
        return cardAdapter.apply {
            register(
                UgcQuestionEntity::class.java,
                CardAdapterCallbacks(
                    onOptionClick = ::onOptionClicked,
                    onConfirmClick = ::onCardConfirmClicked,
                    onOptionShown = ::onOptionShown,
                    onInputHintClick = ::onCardInputHintClicked,
                    onSendClick = ::onCardSendClicked,
                    onClearRequested = { clearCurrentSource() },
                    getSelectedOptionIds = { questionId -> cardStore.getSelectedIds(questionId) },
                    getDraftText = { questionId -> cardStore.getDraftText(questionId) },
                    getQuestionState = { questionId -> cardStore.getCurrentState(questionId) }
                )
            )
        }
    }

    // ── Layout listeners (keyboard scroll sync) ──

    private fun bindLayoutListeners() {
        // Any resize of the content layout, such as the bar changing height, schedules a padding
        // pass.
        binding.contentLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            scheduleMessageListUpdate()
        }
        // Posted so the chat list's scrollable view can exist first. If it is still absent at that
        // point, no listener is attached.
        binding.chatList.post {
            binding.chatList.scrollableInfo.get()?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (keyboardAnchorState.shouldManageMessagePadding()) {
                    scheduleMessageListUpdate()
                }
            }
        }
    }

    // ── Option click handling ──

    fun onOptionClicked(questionId: String, optionId: Int) {
        // Nothing happens when no source is active or the store rejects the click.
        val displaySource = cardStore.getSource() ?: return
        val result =
            cardStore.handleOptionClick(questionId, optionId) ?: return

        ALog.i(
            TAG,
            "onOptionClicked, msgId=${displaySource.msgId}, questionId=$questionId, optionId=$optionId, " +
                "cardIndex=${result.cardIndex}, selectedCount=${result.selectedIds.size}, shouldGoNext=${result.shouldGoNext}"
        )
        refreshCardAt(result.cardIndex)

        // 上报可选选项点击
        findOpt(displaySource, questionId, optionId)?.let { opt ->
            trackOptionalOption(
                source = displaySource,
                entity = result.entity,
                opt = opt,
                multiChooseNum = result.selectedIds.size
            )
        }

        if (result.shouldGoNext) {
            // A single-choice card moves on after OPTION_ADVANCE_DELAY_MS, so the chosen option is
            // visible briefly. Other types move on at once. The delayed call uses the captured
            // cardIndex.
            if (result.entity.selectType == AiLessonUgcAskSelectType.Single) {
                ALog.i(
                    TAG,
                    "single option advance scheduled, questionId=$questionId, optionId=$optionId, " +
                        "cardIndex=${result.cardIndex}, delayMs=${OPTION_ADVANCE_DELAY_MS}"
                )
                // 单选：短暂延迟后自动前往下一题
                binding.rvCardPager.postDelayed(
                    { goToNextOrFinish(result.cardIndex) },
                    OPTION_ADVANCE_DELAY_MS
                )
            } else {
                goToNextOrFinish(result.cardIndex)
            }
        }
    }

    // ── Navigation ──

    fun onCardConfirmClicked(questionId: String) {
        val displaySource = cardStore.getSource() ?: return
        // A null result from the store leaves the card as it is and records no tracking.
        val result = cardStore.handleConfirm(questionId) ?: return
        ALog.i(
            TAG,
            "onCardConfirmClicked, msgId=${displaySource.msgId}, questionId=$questionId, cardIndex=${result.cardIndex}, " +
                "selectedCount=${result.selectedIds.size}"
        )
        // 上报确认生成
        trackConfirmToGenerate(displaySource, result.entity, result.selectedIds)
        goToNextOrFinish(result.cardIndex)
    }

    private fun goToNextOrFinish(fromIndex: Int) {
        // A true result redraws the list at the store's new current index. A false result ends the
        // flow by submitting.
        if (cardStore.moveToNext(fromIndex)) {
            ALog.i(
                TAG,
                "goToNextOrFinish move next, fromIndex=$fromIndex, nextIndex=${cardStore.currentCardIndex}"
            )
            refreshCardAdapter()
        } else {
            ALog.i(TAG, "goToNextOrFinish finish, cardIndex=$fromIndex")
            finishAllAndSend()
        }
    }

    /** 提交 ugc answer 并重置 */
    private fun finishAllAndSend() {
        val displaySource = cardStore.getSource()
        if (displaySource == null) {
            ALog.i(TAG, "finishAllAndSend ignored, no active source")
            return
        }
        // If the store builds no payload, nothing is submitted and the cards stay as they are.
        val payload = cardStore.buildPayload()
        if (payload == null) {
            ALog.i(
                TAG,
                "finishAllAndSend ignored, payload is null, msgId=${displaySource.msgId}"
            )
            return
        }
        ALog.i(
            TAG,
            "finishAllAndSend dispatch, msgId=${displaySource.msgId}, serverMsgId=${displaySource.serverMsgId}, " +
                "interactionType=${displaySource.interactionType}, selectedOptCount=${payload.selectedOpt.size}, " +
                "queryLength=${payload.query.length}"
        )

        // The query and selected options come from the store. The interaction type and server
        // message id come from the active source.
        viewModel.submitUgcResponse(
            UgcSubmitPayload(
                query = payload.query,
                interactionType = displaySource.interactionType,
                selectedOpt = payload.selectedOpt,
                serverMsgId = displaySource.serverMsgId,
            )
        )
        // The store and panel are cleared right after the submit call.
        clearCurrentSource()
    }

    // ── Option shown (trigger once) ──

    fun onOptionShown(questionId: String, toastNum: Int, optionNum: Int) {
        val displaySource = cardStore.getSource() ?: return
        // A question id that is not in the active source is ignored.
        val entity = displaySource.questions.find { it.questionId == questionId } ?: return
        // 上报问题题干标签
        if (cardStore.markQuestionShown(displaySource, questionId)) {
            trackQuestionStem(displaySource, entity)
        }

        // 上报推荐选项展示
        if (!cardStore.markOptionShown(displaySource, questionId, toastNum)) return
        val opt = findOpt(displaySource, questionId, toastNum) ?: return
        trackQuestionRecommend(displaySource, entity, opt)
    }

    // ── AI input from card ──

    fun onCardInputHintClicked(questionId: String) {
        // Unknown question ids are rejected before any input state is set.
        if (cardStore.findIndexById(questionId) < 0) return
        pendingQuestionId = questionId

        ALog.i(
            TAG,
            "onCardInputHintClicked, questionId=$questionId, draftLength=${cardStore.getDraftText(questionId).length}"
        )
        // The box is cleared and then refilled with the saved draft, so reopening a card continues
        // its text.
        binding.messagePanelContent.reset()
        cardStore.getDraftText(questionId).takeIf { it.isNotEmpty() }
            ?.let { binding.messagePanelContent.appendAtCursor(it) }
        // Card input mode and the visible input bar are set up first. Then the opening anchor is
        // recorded, so a hidden report during keyboard opening is ignored.
        binding.messagePanelContent.setUgcCardInputMode(true)
        goToBottomBarState(BottomBarState.InputBottomBar(isShow = true))
        prepareForInputPanelOpening()
        binding.messagePanelContent.autoPopKeyboard()
    }

    fun onCardSendClicked(questionId: String) {
        // The send uses the draft already kept in the store, not the current box text.
        val result = cardStore.handleSend(questionId) ?: return
        ALog.i(
            TAG,
            "onCardSendClicked, questionId=$questionId, cardIndex=${result.cardIndex}, draftLength=${cardStore.getDraftText(questionId).length}"
        )
        goToNextOrFinish(result.cardIndex)
    }

    // ── Bottom bar state ──

    private fun updatePanelVisibility(showOption: Boolean) {
        ALog.i(TAG, "updatePanelVisibility, showOption=$showOption")
        goToBottomBarState(
            if (showOption) BottomBarState.InputBottomBar()
            else BottomBarState.IdleBottomBar
        )
    }

    private fun goToBottomBarState(nextState: BottomBarState) {
        // The reveal animates only when switching from a state that hid input to one that shows
        // it. Entering the same kind of state again snaps without animating.
        val shouldAnimateInputReveal = !bottomBarState.shouldShowInput && nextState.shouldShowInput
        bottomBarState = nextState
        when (nextState) {
            BottomBarState.IdleBottomBar -> showIdleBottomBar()
            is BottomBarState.InputBottomBar -> refreshBottomBarViews(nextState, shouldAnimateInputReveal)
        }

        scheduleMessageListUpdate()
    }

    private fun showIdleBottomBar() {
        // The idle state hides the option panel without animation and shows the remaining-usage
        // row and the normal chat input.
        animateOptionPanel(show = false, animate = false)

        binding.flBottomAction.isVisible = true
        binding.llBottomActionContent.isVisible = true
        binding.flRemainingUsageArea.isVisible = true
        binding.tvRemainingUsage.isVisible = true

        binding.messagePanelContent.isVisible = true
        binding.messagePanelContent.setOptionPanelVisible(false)
        binding.messagePanelContent.setUgcCardInputMode(false)
        binding.messagePanelContent.refreshLogin()
        binding.messagePanelContent.requestLayout()
    }

    private fun refreshBottomBarViews(nextState: BottomBarState.InputBottomBar, shouldAnimateInputReveal: Boolean) {
        // While the keyboard is shown or opening, the input replaces the option panel. Otherwise
        // the option panel shows, with the slide-in only when the caller allows it.
        val shouldShowInput = isInputShown()
        animateOptionPanel(show = !shouldShowInput, animate = shouldAnimateInputReveal && !shouldShowInput)

        // isShow controls only the action row and the input box. The remaining-usage views stay
        // hidden in every input state.
        binding.flBottomAction.isVisible = nextState.isShow
        binding.llBottomActionContent.isVisible = nextState.isShow
        binding.flRemainingUsageArea.isVisible = false
        binding.tvRemainingUsage.isVisible = false

        binding.messagePanelContent.isVisible = nextState.isShow
        binding.messagePanelContent.setOptionPanelVisible(!shouldShowInput)
    }

    /** Re-apply the last visible input bottom bar state without replaying entry animations. */
    private fun refreshInputBottomBar() {
        // Does nothing in the idle state. It does not replay the slide-in animation.
        val currentState = bottomBarState as? BottomBarState.InputBottomBar ?: return
        refreshBottomBarViews(currentState, shouldAnimateInputReveal = false)

        scheduleMessageListUpdate()
    }

    private fun isInputShown(): Boolean =
        inputPanelVisible || keyboardAnchorState is KeyboardAnchorState.OpeningAnchor || keyboardAnchorState is KeyboardAnchorState.ShownAnchor

    // ── Animations ──

    private fun animateOptionPanel(show: Boolean, animate: Boolean) {
        // Any running slide is cancelled first, so two animators never set translationY at once.
        optionAnimator?.cancel()
        optionAnimator = null
        // Hiding resets alpha and translation, so a later show starts from the resting position.
        if (!show) {
            binding.clOptionPanel.isVisible = false
            binding.clOptionPanel.alpha = 1f
            binding.clOptionPanel.translationY = 0f
            return
        }
        binding.clOptionPanel.isVisible = true
        if (!animate) {
            binding.clOptionPanel.translationY = 0f
            return
        }

        // Slides the panel from slideOffsetPx down to 0 over 260 ms.
        optionAnimator = ObjectAnimator.ofFloat(
            binding.clOptionPanel,
            View.TRANSLATION_Y,
            slideOffsetPx.toFloat(),
            0f
        ).apply {
            duration = 260L
            interpolator = slideInterpolator
            start()
        }
    }

    // ── Scroll & padding ──

    fun requestScrollToBottom(force: Boolean = false) {
        scheduleMessageListUpdate(force)
    }

    private fun scheduleMessageListUpdate(force: Boolean = false) {
        // Requests are combined with OR, so a force from any call before the frame survives until
        // the pass runs.
        scrollPending = scrollPending || force || keyboardAnchorState.shouldAutoScroll()
        if (updateScheduled) return
        updateScheduled = true
        // Runs on the next animation frame, when the keyboard and chat list have their new sizes.
        binding.contentLayout.postOnAnimation {
            updateScheduled = false
            // The scroll decision is made inside the frame, using the anchor and scroll position
            // as they are at that point.
            val shouldScroll = scrollPending || keyboardAnchorState.shouldAutoScroll() || isAtBottom()
            scrollPending = false
            updateMessageListPadding(
                paddingPx = computeBottomPadding(shouldScroll),
                disableAutoScroll = !shouldScroll
            )
            adjustLastMessageAboveBar(shouldScroll)
        }
    }

    private fun updateMessageListPadding(paddingPx: Int, disableAutoScroll: Boolean) {
        // Unchanged padding returns early, so auto-scroll is not turned off again for no reason.
        if (messagePaddingPx == paddingPx) return
        ALog.i(
            TAG,
            "updateMessageListPadding, from=$messagePaddingPx to=$paddingPx, " +
                "disableAutoScroll=$disableAutoScroll, bottomPanelHeight=${binding.contentLayout.height}, " +
                "inputKeyboardPadding=${computeInputKeyboardPadding()}"
        )
        messagePaddingPx = paddingPx
        // When the pass is not scrolling, auto-scroll is turned off before the padding changes, so
        // the chat list stays where the user left it.
        if (disableAutoScroll) {
            viewModel.disableAutoScroll()
        }
        viewModel.messageListBottomPadding.value = paddingPx
    }

    /**
     * Example: contentLayout is 300 px tall, and the message panel is 400 px tall with 150 px of
     * content, so the keyboard area is 250 px. When scrolling under a managed anchor, the padding
     * is the full 300 px. Otherwise it is 300 - 250 = 50 px, and it is never below 0.
     */
    private fun computeBottomPadding(shouldScroll: Boolean): Int {
        return if (shouldScroll && keyboardAnchorState.shouldManageMessagePadding()) {
            binding.contentLayout.height
        } else {
            (binding.contentLayout.height - computeInputKeyboardPadding()).coerceAtLeast(0)
        }
    }

    /**
     * The part of the message panel's height beyond its content, or 0 when the content fills the
     * panel.
     */
    private fun computeInputKeyboardPadding(): Int =
        (binding.messagePanelContent.height - binding.messagePanelContent.contentHeight).coerceAtLeast(0)

    /**
     * With no scrollable view, the chat counts as not at the bottom. A list that cannot scroll
     * down counts as at the bottom even when empty. Otherwise the last adapter position must be
     * visible.
     */
    private fun isAtBottom(): Boolean {
        val rv = binding.chatList.scrollableInfo.get() ?: return false
        if (!rv.canScrollVertically(1)) return true
        val lm = rv.layoutManager as? LinearLayoutManager ?: return false
        val count = rv.adapter?.itemCount ?: 0
        if (count <= 0) return false
        return lm.findLastVisibleItemPosition() == count - 1
    }

    private fun adjustLastMessageAboveBar(shouldScroll: Boolean) {
        if (!shouldScroll) {
            collapseKeyboardAnchorIfClear()
            return
        }
        val rv = binding.chatList.scrollableInfo.get() ?: return
        val distanceToPanel = measureDistanceToPanel(rv)
        if (distanceToPanel != null) {
            scrollRetryCount = 0
            // Keeps at least stemPaddingPx between the last message and the panel. For example,
            // with a 30 px stem padding and a 10 px gap the list scrolls by 20 px. A gap of 30 px
            // or more scrolls nothing.
            val scrollDelta = stemPaddingPx - distanceToPanel
            if (scrollDelta > 0) {
                ALog.i(
                    TAG,
                    "adjustLastMessageAboveBottomBar, distanceToPanel=$distanceToPanel, scrollDelta=$scrollDelta"
                )
                rv.scrollBy(0, scrollDelta)
            }
            collapseKeyboardAnchorIfClear()
        } else {
            // The last item has no view yet, so the list jumps to it and measures again on a later
            // pass.
            scrollToLastMessageIfAnchored(rv, shouldScroll)
        }
    }

    private fun collapseKeyboardAnchorIfClear() {
        val inputKeyboardPadding = computeInputKeyboardPadding()
        // ClosingAnchor ends only once the keyboard area has shrunk to 0.
        if (keyboardAnchorState is KeyboardAnchorState.ClosingAnchor && inputKeyboardPadding <= 0) {
            updateKeyboardAnchorState(KeyboardAnchorState.NoAnchor)
        }
    }

    private fun updateKeyboardAnchorState(next: KeyboardAnchorState) {
        // Setting an equal state does nothing. A real change also resets the scroll retry counter.
        if (keyboardAnchorState == next) return
        ALog.i(
            TAG,
            "updateKeyboardAnchorState, from=$keyboardAnchorState to=$next"
        )
        keyboardAnchorState = next
        scrollRetryCount = 0
    }

    private fun scrollToLastMessageIfAnchored(rv: RecyclerView, shouldScroll: Boolean) {
        if (!shouldScroll) return
        val count = rv.adapter?.itemCount ?: 0
        // Stops after MAX_SCROLL_RETRY attempts, so a last item that never lays out cannot
        // schedule passes without end.
        if (count <= 0 || scrollRetryCount >= MAX_SCROLL_RETRY) return
        scrollRetryCount += 1
        ALog.i(
            TAG,
            "scrollToLastMessageIfAnchored, itemCount=$count, retry=$scrollRetryCount"
        )
        rv.scrollToPosition(count - 1)
        // Forces the next pass to scroll, so it measures again after the jump.
        scheduleMessageListUpdate(force = true)
    }

    private fun measureDistanceToPanel(rv: RecyclerView): Int? {
        val lm = rv.layoutManager as? LinearLayoutManager ?: return null
        val count = rv.adapter?.itemCount ?: 0
        if (count <= 0 || binding.contentLayout.height <= 0) return null
        val lastView = lm.findViewByPosition(count - 1) ?: return null
        lastView.getLocationInWindow(panelLocation)
        binding.contentLayout.getLocationInWindow(windowLocation)
        // The window-space gap from the bottom of the last message view to the top of
        // contentLayout. It is negative when the message extends below that top.
        return windowLocation[1] - (panelLocation[1] + lastView.height)
    }

    // ── Cleanup ──

    fun clearCurrentSource() {
        ALog.i(TAG, "clearCurrentSource")
        // The store clears its source first. clearOptionPanel then resets the store and empties
        // the cards and input.
        cardStore.clearCurrentSource()
        clearOptionPanel()
    }

    // ── Track reporting ──

    /** question_stem — 问题题干（展示时上报，每个 question 一次） */
    private fun trackQuestionStem(source: OptionDataSource, entity: UgcQuestionEntity) {
        viewModel.chatTracker.trackShow(
            eventName = "question_stem",
            target = source.baseCardMsg
        ) { jsonObject ->
            jsonObject.put("generated_question_rk", source.questions.indexOf(entity) + 1)
            jsonObject.put("generated_question_type", selectTypeToString(entity.selectType))
            jsonObject.put("content", entity.title)
        }
    }

    /** question_recommand — 推荐问题展示一次（每个 opt 展示时上报一次） */
    private fun trackQuestionRecommend(source: OptionDataSource, entity: UgcQuestionEntity, opt: Opt) {
        viewModel.chatTracker.trackShow(
            eventName = "question_recommand",
            target = source.baseCardMsg
        ) { jsonObject ->
            jsonObject.put("generated_question_rk", source.questions.indexOf(entity) + 1)
            jsonObject.put("generated_question_type", selectTypeToString(entity.selectType))
            // The text shown after the click is preferred. The option's plain text is used when
            // that is null.
            jsonObject.put("content", opt.optAfterClickCont ?: opt.optCont)
        }
    }

    /** optional_option — 可选选项点击 */
    private fun trackOptionalOption(source: OptionDataSource, entity: UgcQuestionEntity, opt: Opt, multiChooseNum: Int) {
        viewModel.chatTracker.trackClick(
            eventName = "optional_option",
            target = source.baseCardMsg
        ) { jsonObject ->
            jsonObject.put("item_type", "question_recommand")
            jsonObject.put("generated_question_rk", source.questions.indexOf(entity) + 1)
            jsonObject.put("generated_question_type", selectTypeToString(entity.selectType))
            jsonObject.put("content", opt.displayContent())
            // The option index is 1-based, and it is 0 if the option is not among the entity's
            // options.
            jsonObject.put("opt_index", entity.options.indexOf(opt) + 1)
            jsonObject.put("button_text", opt.displayContent())
            jsonObject.putMultiChooseNum(entity, multiChooseNum)
        }
    }

    /** confirm_to_generate — 多选提交 */
    private fun trackConfirmToGenerate(source: OptionDataSource, entity: UgcQuestionEntity, selectedIds: Set<Int>) {
        viewModel.chatTracker.trackClick(
            eventName = "confirm_to_generate",
            target = source.baseCardMsg
        ) { jsonObject ->
            jsonObject.put("item_type", "question_recommand")
            jsonObject.put("generated_question_rk", source.questions.indexOf(entity) + 1)
            jsonObject.put("generated_question_type", selectTypeToString(entity.selectType))
            // Selected option texts are joined with a full-width semicolon. Options without
            // display text are skipped.
            val selectedContent = entity.options
                .filter { it.optId in selectedIds }
                .mapNotNull { it.displayContent() }
                .joinToString("；")
            jsonObject.put("content", selectedContent)
            jsonObject.putMultiChooseNum(entity, selectedIds.size)
        }
    }

    private fun JSONObject.putMultiChooseNum(entity: UgcQuestionEntity, multiChooseNum: Int) {
        // The count is added only for multi-choice questions.
        if (entity.selectType == AiLessonUgcAskSelectType.Multi) {
            put("multiple_choose_num", multiChooseNum)
        }
    }

    /**
     * Any select type other than Single or Multi is reported as "unknown".
     */
    private fun selectTypeToString(selectType: AiLessonUgcAskSelectType): String =
        when (selectType) {
            AiLessonUgcAskSelectType.Single -> "single"
            AiLessonUgcAskSelectType.Multi -> "multiple"
            else -> "unknown"
        }

    companion object {
        private const val TAG = "LessonUgcOptionPanel"

        private val stemPaddingPx = 12.dp
        private val widthPaddingPx = 20.dp
        private val slideOffsetPx: Int = 24.dp
        private val slideInterpolator = PathInterpolator(.2f, 0f, 0f, 1f)

        /**
         * The number of scrollToPosition attempts made before the pass stops trying to reach a
         * last item that has no view.
         */
        private const val MAX_SCROLL_RETRY = 3

        /** 单选选项点击后自动前往下一题的延迟时间（毫秒） */
        private const val OPTION_ADVANCE_DELAY_MS = 200L
    }
}
