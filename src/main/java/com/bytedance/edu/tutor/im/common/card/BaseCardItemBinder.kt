/*
 * Base binder for chat message cards in a multi-type RecyclerView. It wraps view creation and
 * binding in APM scene traces, finds tagged child views on bind, and plays a one-time insert
 * animation per message UUID. It also sets up text selection, stream display and the long-press
 * action menu. Almost every state, tracking and feedback query is forwarded to a presenter made by
 * createCardPresenter, which also holds the card handler. Subclasses supply createViewHolder and
 * getMessageIndex and may override bindView and the lookup hooks. Because the tagged-view fields
 * live on the binder, they hold the views of whichever holder was bound last.
 */
package com.bytedance.edu.tutor.im.common.card

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.textclassifier.TextClassifier
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.feedbackdata.FeedbackCardData
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.card.feedback.FeedbackWidgetCallback
import com.bytedance.edu.tutor.im.common.card.items.DoubleTapAware
import com.bytedance.edu.tutor.im.common.card.items.MarginAware
import com.bytedance.edu.tutor.im.common.card.mountWidgets.MountContainer
import com.bytedance.edu.tutor.im.common.card.mountWidgets.MountTopContainer
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.card.util.IChatDebugService
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.ChatFeedBackType
import com.bytedance.edu.tutor.im.model.model.FeedBackIconState
import com.bytedance.edu.tutor.im.model.model.MessageRenderState
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import com.bytedance.edu.tutor.im.model.model.TypingCardMsgModel
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.stream.StreamView
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.edu.tutor.tools.TagUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.stream.StreamStartType
import com.edu.tutor.guix.style.Interpolators
import com.edu.tutor.guix.style.UiUtils
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.TuringCommonMessageEvaluateLabelIdType
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.Opt
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

abstract class BaseCardItemBinder<T : BaseCardItemEntity<*>> : ItemBinder<T, KotlinViewHolder>(), CardContext {

    companion object {
        /**
         * Shared by every binder instance for the process lifetime. Nothing in this class removes
         * a UUID, so each message plays its insert animation at most once, even after its view is
         * recycled and bound again.
         */
        private val animatedMsgUUIDs: MutableSet<String> = mutableSetOf()
    }

    /**
     * Stays -1 until a subclass or caller sets it; it is sent as the "type" field of every create
     * and bind APM trace.
     */
    var cardType: Int = -1
    protected var mountContainer: MountContainer? = null
    protected var mountTopContainer: MountTopContainer? = null
    protected var doubleTapView: DoubleTapAware? = null
    var secondaryItemView: MarginAware? = null
    /**
     * Rebuilt on each bind: null for flagged cards, otherwise a CardSelectionHelper for this
     * holder. While it is null, bindActionMenu builds and shows nothing.
     */
    protected var streamHelper: CardSelectionHelper? = null

    /**
     * Holds the card handler and answers the state, tracking, exposure and feedback queries that
     * the overrides below forward to it.
     */
    private val delegate = createCardPresenter()

    /**
     * Text views that take part in selection. The null default means the classifier, touch and
     * selection setup touch no text views.
     */
    open fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        return null
    }

    /**
     * Stream views that onViewRecycled resets; the null default skips that reset.
     */
    open fun getStreamViews(holder: KotlinViewHolder): List<StreamView?>? {
        return null
    }

    /**
     * Called inside the scene 0 trace, so the inflation cost is counted in apm_msg_card_create.
     */
    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder

    /**
     * Goes through the open setCardHandler, so a subclass override also sees handlers attached
     * this way.
     */
    fun attachCardHandler(cardHandler: BaseCardController?) {
        setCardHandler(cardHandler)
    }

    open fun setCardHandler(cardHandler: BaseCardController?) {
        delegate.setCardHandler(cardHandler)
    }

    /**
     * Final so tracing always wraps view creation; subclasses build their view in createViewHolder.
     */
    final override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): KotlinViewHolder {

        // Scene 0 makes holder creation, including the classifier setup below, one trace tagged
        // with cardType.
        return traceApmScene(0, cardType) {
            val holder = createViewHolder(inflater, parent)

            // TextView.setTextClassifier exists from API 26 (O), so older devices skip this step.
            // With enableSmartSelectSpriteProtect on, each selectable text view gets
            // TextClassifier.NO_OP. Any Throwable raised here is caught, and the holder is still
            // returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val settings = SettingsManager.obtain(TutorBusinessSettings::class.java).settingsData
                if (settings != null && settings.enableSmartSelectSpriteProtect) {
                    try {
                        getSelectTextInfos(holder)?.onEach {
                            it.textView?.textClassifier = TextClassifier.NO_OP
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
            holder
        }
    }

    /**
     * Final so tracing always wraps binding; subclasses bind in bindView.
     */
    final override fun onBindViewHolder(
        holder: KotlinViewHolder,
        item: T
    ) {
        // Scene 1 wraps the overridable bindView, so subclass binding is traced as
        // apm_msg_card_bind.
        traceApmScene(1, cardType) {
            bindView(holder, item)
        }
    }

    protected open fun bindView(
        holder: KotlinViewHolder,
        item: T
    ) {
        (holder.itemView as? ViewGroup)?.clipChildren = false
        // Views are found by the tag object that TagUtils returns. A missing view leaves its field
        // null, and every later use of these fields in this class goes through a safe call.
        mountContainer = holder.itemView.findViewWithTag(TagUtils.getTag(holder.context, R.id.tag_mount_container))
        mountTopContainer = holder.itemView.findViewWithTag(TagUtils.getTag(holder.context, R.id.tag_mount_top_container))
        doubleTapView =
            holder.itemView.findViewWithTag(TagUtils.getTag(holder.context, R.id.tag_double_tap_view))
        secondaryItemView =
            holder.itemView.findViewWithTag(TagUtils.getTag(holder.context, R.id.tag_secondary_item_view))

        // Runs before widgets and selection are set up, and changes only the alpha and translation
        // of the root view.
        doInsertAnimIfNeed(holder.itemView, item)

        // Both containers bind with the current card handler. handleStream may later hide
        // mountContainer while a message streams or is interrupted.
        mountContainer?.bindMountWidget(getCardHandler(), item)
        mountTopContainer?.bindMountWidget(getCardHandler(), item)

        // Must run after the lookups above because it reads doubleTapView.
        doInitCardBridgeAndStream(item, holder)
    }

    override fun onViewRecycled(holder: KotlinViewHolder) {
        // Each non-null stream view is reset, then refresh flushes exposure through the presenter,
        // and only then does the superclass handle the recycle.
        getStreamViews(holder)?.onEach {
            it?.reset()
        }
        refresh()
        super.onViewRecycled(holder)
    }

    open fun refresh() {
        delegate.flushExpose()
    }

    open fun shouldAnimateInsert(item: T): Boolean {
        return false
    }

    private fun doInsertAnimIfNeed(view: View, item: T) {
        // The UUID check comes first, so shouldAnimateInsert is not even asked for messages that
        // already animated.
        if (animatedMsgUUIDs.contains(item.baseCardMsg.msgUUID())) {
            return
        }

        if (!shouldAnimateInsert(item)) {
            return
        }

        // Fades alpha from 0 to 1 while sliding up from 12dp below its resting place, over 250 ms
        // with an ease-out curve.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
            PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, UiUtils.dpToPxFloat(12), 0f
            )
        )
        animator.duration = 250
        animator.interpolator = Interpolators.easeOutInterpolator()
        animator.start()
        ALog.d("BaseCardItemBinder", "[doInsertAnimIfNeed] show insert anim: cardType = $cardType, ${item.baseCardMsg.msgUUID()}")
        // Recorded after start, so later binds of the same UUID return at the first check.
        animatedMsgUUIDs.add(item.baseCardMsg.msgUUID())
    }

    // scene: 0 为创建卡片，1 为绑定卡片
    protected fun <R> traceApmScene(scene: Int, cardType: Int, block: () -> R): R {
        var traceId: Int? = null
        // Any scene other than 0 or 1 maps to an empty name, and takeIf turns that into null. For
        // example, scene 2 starts no trace, traceId stays null, finishTrace is skipped, and block
        // still runs and returns its result.
        val sceneName = when (scene) {
            0 -> "apm_msg_card_create"
            1 -> "apm_msg_card_bind"
            else -> ""
        }.takeIf {
            it.isNotEmpty()
        }

        if (sceneName != null) {
            traceId = SceneTraceManager.startTrace(sceneName) {
                put("type", cardType)
            }
        }

        val result = block.invoke()

        if (traceId != null) {
            SceneTraceManager.finishTrace(traceId)
        }
        return result
    }

    /**
     * Both listeners return false with no side effects. They replace any touch and long-click
     * listeners a flagged card's text views had before.
     */
    private fun onLongClickNoOp(v: View?): Boolean {
        return false
    }

    private fun onTouchNoOp(v: View?, event: MotionEvent?): Boolean {
        return false
    }

    fun doInitCardBridgeAndStream(item: BaseCardItemEntity<*>, holder: KotlinViewHolder) {
        // 被标记的卡片禁止文本的触摸与长按，不再处理文本选择
        if (isFlagged(item)) {
            getSelectTextInfos(holder)?.onEach {
                it.textView?.setOnTouchListener(::onTouchNoOp)
                it.textView?.setOnLongClickListener(::onLongClickNoOp)
            }
            streamHelper = null
        } else {
            // The helper gets the current handler, the item and the same select-text infos. It
            // also carries the menu slot that bindActionMenu fills.
            streamHelper = CardSelectionHelper(holder.itemView.context, getCardHandler(), item, getSelectTextInfos(holder))
        }
        // 本地包支持双击打开聊天调试弹窗
        getService<AppInfoService>()?.takeIf {
            it.isLocal()
        }?.let {
            doubleTapView?.setOnDoubleTapCallback {
                // If the debug service is not registered, getService gives null and the double tap
                // does nothing.
                getService<IChatDebugService>()?.openChatDebugDialog(item, holder.context)
            }
        }
    }

    /**
     * Builds a new ChatMenuPopUpWindow for this entity on every call, fills its buttons, shows it
     * above anchorView, then drops the helper's reference. It has effect only when streamHelper
     * exists, meaning the card was not flagged at its last bind.
     */
    fun bindActionMenu(baseCardItemEntity: BaseCardItemEntity<*>, anchorView: View) {

        val cardMsg = baseCardItemEntity.baseCardMsg

        streamHelper?.menu = ChatMenuPopUpWindow(anchorView.context, getCardHandler(), baseCardItemEntity)
        streamHelper?.menu?.let { menu ->
            menu.resetMenuButtons()
            // Like, dislike and report buttons are added only for messages not sent by the user
            // and whose type is not 18.
            if (!cardMsg.isSendByUser()
                && cardMsg.type != 18
            ) {
                bindLike(menu, cardMsg)
                bindDislike(menu, cardMsg)
                bindReportError(menu, cardMsg)
            }

            // Delete is added only when the menu reports this card as playing.
            if (menu.isCardPlaying(baseCardItemEntity)) {
                bindDelete(menu, cardMsg)
            }

            // Measured after all buttons are bound, so the size covers the buttons added above.
            menu.measurePopup()
        }
        streamHelper?.menu?.showAboveView(anchorView)
        // Only the helper's reference is cleared here.
        streamHelper?.menu = null
    }

    /**
     * Progress and text come from the presenter, keyed by message UUID and typing type;
     * handleStream uses both when it starts a stream view.
     */
    open fun getStreamCount(msgUUID: String, type: TypingType): Int {
        return delegate.getTypingProgress(msgUUID,type)
    }

    open fun getStreamText(msgUUID: String, type: TypingType): String {
        return delegate.getTypingText(msgUUID, type)
    }

    fun handleStream(
        baseCardItemEntity: BaseCardItemEntity<*>,
        streamView: StreamView?,
        onStreamingEnd: (() -> Unit)? = null,
        onNonStreaming: (() -> Unit)? = null
    ) {
        // Picks the display by render state. Streaming starts typing and subscribes to more text.
        // Interrupted shows the stored local rich text. Any other state shows the full content and
        // brings the mount widgets back.
        val renderInfo = getRenderState(baseCardItemEntity)
        ALog.i("BaseCardItemBinder", "handle stream: ${baseCardItemEntity.baseCardMsg.msgUUID()} \n ${renderInfo?.renderState} ${renderInfo?.clientMsgState?.status}")
        when(renderInfo?.renderState) {
            MessageRenderState.Streaming -> {
                // Speed falls back to 1 when the entity has no mock stream config or no speed
                // supplier; the same fallback is used for the event below.
                ALog.i("BaseCardItemBinder", "streaming: ${baseCardItemEntity.baseCardMsg.msgUUID()}, speed:${baseCardItemEntity.mockStreamConfig()?.streamingSpeed?.invoke() ?: 1f}")

                mountContainer?.hide() // 开始流式后，卡片上的其他插件不展示

                streamView?.let {
                    val msgUUID = baseCardItemEntity.baseCardMsg.msgUUID()
                    // Starts from the presenter's current text and progress count for this view's
                    // own typing type.
                    it.startStream(
                        StreamStartType.END,
                        getStreamText(msgUUID, it.getTypingType()),
                        msgUUID,
                        getStreamCount(msgUUID, it.getTypingType())
                    )
                    it.findOffset("", true, getStreamCount(msgUUID, it.getTypingType()))

                    // The callback receives later text by typing type. It updates this view only
                    // when the type matches its own and returns null otherwise, so a THINKING view
                    // ignores chunks of any other type.
                    dispatchEvent(TypingCardMsgModel(baseCardItemEntity.baseCardMsg, baseCardItemEntity.mockStreamConfig()?.streamingSpeed?.invoke() ?: 1f, baseCardItemEntity.baseCardMsg.isMockStreaming) { type, text ->
                        if (it.getTypingType() == type) {
                            it.findOffset(text, true, getStreamCount(baseCardItemEntity.baseCardMsg.msgUUID(), it.getTypingType()))
                        } else {
                            null
                        }
                    })
                }

                // Invoked right after the setup above returns, whether or not streamView was null.
                onStreamingEnd?.invoke()
            }
            MessageRenderState.Interrupted -> {
                ALog.i("BaseCardItemBinder", "interrupt: ${baseCardItemEntity.baseCardMsg.msgUUID()}")
                mountContainer?.hide() // 不处于Completed 状态，卡片上的其他插件不展示
                // Rich text is set from the client state's localId; when that id is null, the view
                // is left as it is.
                renderInfo?.clientMsgState?.localId?.let { localId ->
                    streamView?.setRichText(localId)
                }

            }
            else -> {
                ALog.i("BaseCardItemBinder", "nonStreaming: ${baseCardItemEntity.baseCardMsg.msgUUID()}")
                mountContainer?.show()
                // A THINKING view shows the thinking content. Any other view, or a null one, takes
                // the regular content path, where the safe call skips a null view.
                if (streamView?.getTypingType() == TypingType.THINKING) {
                    streamView.setRichText(baseCardItemEntity.getThinkingStreamableContentText())
                } else {
                    streamView?.setRichText(baseCardItemEntity.getStreamableContentText())
                }
                onNonStreaming?.invoke()
            }
        }
    }


    /**
     * Returns three callbacks: like, dislike and report. Like and dislike read the feedback state
     * when tapped. For example, state LIKE sends CANCEL_LIKE_MSG with no labels, and any other
     * state sends LIKE_MSG with the Like label id. Report always sends REPORT_BUG_MSG with no
     * labels. All three go through dispatchCardAction.
     */
    fun buildFeedbackMenu(baseCardMsg: BaseCardMsg): FeedbackWidgetCallback {
        return FeedbackWidgetCallback(
            {
                val feedbackType: ChatFeedBackType
                val reportTypes: List<Int>
                if (baseCardMsg.getFeedbackState() == FeedBackIconState.LIKE) {
                    feedbackType = ChatFeedBackType.CANCEL_LIKE_MSG
                    reportTypes = emptyList()
                } else {
                    feedbackType = ChatFeedBackType.LIKE_MSG
                    reportTypes = listOf(TuringCommonMessageEvaluateLabelIdType.Like.value)
                }
                dispatchCardAction(FeedbackCardData(cardMsg = baseCardMsg, evaluateLabel = reportTypes, feedbackType = feedbackType))
            },
            {
                val feedbackType: ChatFeedBackType
                val reportTypes: List<Int>
                if (baseCardMsg.getFeedbackState() == FeedBackIconState.DISLIKE) {
                    feedbackType = ChatFeedBackType.CANCEL_DISLIKE_MSG
                    reportTypes = emptyList()
                } else {
                    feedbackType = ChatFeedBackType.DISLIKE_MSG
                    reportTypes = listOf(TuringCommonMessageEvaluateLabelIdType.Dislike.value)
                }
                dispatchCardAction(FeedbackCardData(cardMsg = baseCardMsg, evaluateLabel = reportTypes, feedbackType = feedbackType))
            },
            {
                dispatchCardAction(FeedbackCardData(cardMsg = baseCardMsg, evaluateLabel = emptyList(), feedbackType = ChatFeedBackType.REPORT_BUG_MSG))
            }
        )
    }

    fun getEntityClass(): Class<T>? {
        // Reads T from the direct superclass's type argument. This gives null when the binder
        // extends an intermediate subclass without type arguments, or when the argument is itself
        // a parameterized type rather than a Class.
        val genericSuperclass = javaClass.getGenericSuperclass()
        return (genericSuperclass as? ParameterizedType)?.actualTypeArguments?.getOrNull(0) as? Class<T>
    }

    /**
     * Creates T through its no-argument constructor and binds content and message into it. Errors
     * are logged by onError and null is returned. result holds the entity only if the block has
     * run by the time runSafely returns.
     */
    open fun createEntity(content: String, baseCardMsg: BaseCardMsg): T? {
        var result: T? = null

        AsyncRunner.runSafely({
            getEntityClass()?.newInstance()?.apply {
                bindData(content, baseCardMsg)
                result = this
            }
        }, onError = {
           ALog.e("BaseCardItemBinder", "doInitCardEntity error", it)
        })
        return result
    }

    open fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        return ""
    }

    abstract fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int?

    open fun isFlagged(item: BaseCardItemEntity<*>): Boolean {
        // A card counts as flagged when the presenter reports it as streaming; flagged cards get
        // no selection helper, so they also get no action menu.
        return with(delegate) { item.isStreaming() }
    }

    override fun getCardHandler(): BaseCardController? {
        return delegate.getCardHandler()
    }

    open fun dispatchEvent(event: BaseModel) {
        delegate.onCardEvent(event)
    }

    /**
     * Readiness and activity map to the presenter's view model enabled and active checks.
     */
    open fun isCardReady(): Boolean {
        return delegate.isViewModelEnabled()
    }

    open fun isCardActive(): Boolean {
        return delegate.isViewModelActive()
    }

    override fun getFeedBackComponent(): FeedBackComponent? {
        return delegate.getFeedBackComponent()
    }

    override fun getViewModel(): BaseIMViewModel? {
        return delegate.getViewModel()
    }

    override fun getExposeViewSet(): MutableSet<Int> {
        return delegate.getExposeViewSet()
    }

    override fun getExposeHelper(): CardHandlerWrapper? {
        return delegate.getExposeHelper()
    }

    /**
     * Falls back to a new empty JSONObject when the presenter has none, so callers never get null.
     */
    open fun getExtraJson(): JSONObject {
        return delegate.getCardHandlerJson() ?: JSONObject()
    }

    override fun onTrackCardClick(
        buttonType: String,
        baseCardMsg: BaseCardMsg,
        option: Opt?,
        extraParams: ((JSONObject) -> Unit)?
    ) {
        delegate.onTrackCardClick(buttonType, baseCardMsg, option, extraParams)
    }

    override fun onTrackCardShow(
        buttonText: String?,
        baseCardMsg: BaseCardMsg,
        option: Opt?,
        extraParams: ((JSONObject) -> Unit)?
    ) {
        delegate.onTrackCardShow(buttonText, baseCardMsg, option, extraParams)
    }

    /**
     * Receives every feedback event from buildFeedbackMenu; an override can act on it before it
     * reaches the presenter.
     */
    open fun dispatchCardAction(event: FeedbackCardData) {
        delegate.onFeedBackEvent(event)
    }

    override fun getChatHost(): ChatHost? {
       return delegate.getChatHost()
    }

    override fun getRenderState(entity: BaseCardItemEntity<*>): RenderInfo {
        return delegate.getRenderState(entity)
    }

    override fun getChatScene(): ChatScene {
        return delegate.getChatScene()
    }

    /**
     * Each predicate here forwards a single presenter check on the item: collapsible uses liked,
     * selectable uses interrupted, removable uses function card shown, and interceptable uses
     * disliked.
     */
    open fun isCollapsible(item: BaseCardItemEntity<*>): Boolean {
        return with(delegate) { item.isLiked() }
    }

    open fun isSelectable(item: BaseCardItemEntity<*>): Boolean {
        return with(delegate) { item.isInterrupted() }
    }

    /**
     * The item may be null and is passed to the presenter unchanged.
     */
    override fun getPlayStatus(item: BaseCardItemEntity<*>?): PlayStatus? {
        return delegate.getPlayStatus(item)
    }

    open fun isRemovable(item: BaseCardItemEntity<*>): Boolean {
        return with(delegate) { item.isFunctionCardShown() }
    }

    open fun isInterceptable(item: BaseCardItemEntity<*>): Boolean {
        return with(delegate) { item.isDisliked() }
    }

    /**
     * Uses the presenter's horizontal-option-shown check for this item.
     */
    open fun isReadOnly(item: BaseCardItemEntity<*>): Boolean {
        return delegate.isHorizontalOptionShown(item)
    }
}
