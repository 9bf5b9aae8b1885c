/*
 * Connects text selection in a chat card's TextViews to a popup action menu, and forwards
 * card-context queries and event tracking to a presenter built from the controller. Each
 * selectable TextView gets a SelectableTextHelperForChat configured from the card type, and the
 * helper is stored in selectableViews keyed by that view; this class is the SelectionActions
 * callback for all of them. On a selection, onSelect keeps the selected span and builds a new
 * ChatMenuPopUpWindow whose buttons depend on sender, whole-text selection and card type. It then
 * shows the menu above the text and reports an exposure event. Every menu action ends with
 * dismissAll, which calls onStart on each registered callback. The menu and selection fields are
 * shared by these callbacks and replaced on each new selection.
 */
package com.bytedance.edu.tutor.im.common.card

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.widget.TextView
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import com.bytedance.edu.tutor.system.ScreenBrightness
import com.edu.tutor.guix.selectable.chat.ScrollableInfoForChat
import com.edu.tutor.guix.selectable.chat.ChatScrollableInfoProvider
import com.edu.tutor.guix.selectable.chat.SelectBizScene
import com.edu.tutor.guix.selectable.chat.SelectCallback
import com.edu.tutor.guix.selectable.chat.SelectCardType
import com.edu.tutor.guix.selectable.chat.SelectMode
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.selectable.chat.SelectableTextHelperForChat
import com.edu.tutor.guix.selectable.chat.SelectionActions
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.Opt
import org.json.JSONObject

open class CardSelectionHelper(
    private val context: Context,
    controller: BaseCardController?,
    private val entity: BaseCardItemEntity<*>,
    selectables: List<SelectTextInfo>?
) : CardContext, SelectionActions {
    /**
     * Every CardContext override at the bottom delegates to this presenter, built once from the
     * controller, which may be null.
     */
    private val cardDelegate = createCardPresenter(controller)
    private val cardMsg = entity.baseCardMsg
    private var selectMode: String = SelectMode.LONG_PRESS.value
    /**
     * Keyed by TextView, so registering the same view again replaces its earlier helper.
     */
    private val selectableViews = mutableMapOf<TextView, SelectCallback>()
    /**
     * Holds the latest selection. The copy action reads it only at click time, so it copies
     * whatever the most recent onSelect stored.
     */
    var selectedSpan: Spannable? = null
    private var textView: TextView? = null
    var menu: ChatMenuPopUpWindow? = null

    init {
        // A null list registers nothing; addSelectable can also be called later.
        selectables?.forEach { addSelectable(it) }
    }

    /**
     * Gives the selection UI the text view's on-screen rect, widened to cover padding and the
     * first line, together with the card list's RecyclerView and its visible rect.
     */
    class SelectionBoundsProvider(
        private val textView: TextView,
        private val helper: CardSelectionHelper
    ) : ChatScrollableInfoProvider {
        /**
         * Reused on every call. If the component or RecyclerView is null, it keeps its previous
         * value, which starts as an empty Rect.
         */
        private var visibleBounds = Rect()

        override fun getInfo(): ScrollableInfoForChat {
            // calculate the visible bound of recyclerview for item
            val bounds = Rect()
            textView.getGlobalVisibleRect(bounds)
            // Moves the top up by the first line's baseline plus top padding. For example, a
            // baseline of 40 and paddingTop of 8 raise it by 48 px; with no layout, only the
            // padding is used.
            bounds.top -= (textView.layout?.getLineBaseline(0) ?: 0) + textView.paddingTop
            bounds.bottom += textView.paddingBottom
            helper.getMessageComponent()?.getCardState()?.recyclerView?.getGlobalVisibleRect(visibleBounds)
            return ScrollableInfoForChat(bounds, helper.getMessageComponent()?.getCardState()?.recyclerView, visibleBounds)
        }
    }

    fun addSelectable(info: SelectTextInfo) {
        // Entries without a TextView are skipped without registration.
        val tv = info.textView ?: return
        val boundProvider = SelectionBoundsProvider(tv, this)
        val selectHelper = SelectableTextHelperForChat(tv, this, boundProvider)
        // Card types 18 and 3000001 count as QA. This flag picks the biz scene and card type, and
        // long press selection is enabled only for these cards.
        val isQACard = cardMsg.type == 18 || cardMsg.type == 3000001
        selectHelper.updateBizScene(
            if (isQACard)
                SelectBizScene.QA
            else SelectBizScene.CHAT
        )
        selectHelper.updateCardType(if (isQACard) SelectCardType.QA_CARD else SelectCardType.CHAT_CARD)
        // config for long press select
        selectHelper.setLongPressDisabled(!isQACard)
        selectableViews[tv] = selectHelper
    }

    fun setTextSelected(view: TextView, isSelected: Boolean) {
        // Does nothing for views that were never registered.
        selectableViews[view]?.onActiveChanged(isSelected)
    }

    fun dismissAll() {
        // Used as the dismiss callback for every menu action and for the popup itself.
        selectableViews.forEach {
            it.value.onStart()
        }
    }

    override fun onSelect(anchor: TextView, start: Int, end: Int, mode: String) {
        // Closes any earlier popup before a new one is built, so only the latest selection has a
        // menu.
        this.menu?.dismissPopup()
        this.selectMode = mode
        textView = anchor
        if (mode == SelectMode.LONG_PRESS.value) {
            onTrackCardClick("long_press", cardMsg)
        }
        // Yields null if the text is not Spannable. Any exception, for example from out-of-range
        // indices, is logged and also gives null, which later makes copy only dismiss.
        selectedSpan = try {
            (anchor.text as? Spannable)?.subSequence(start, end) as? Spannable
        } catch (e: Exception) {
            ALog.e("windowShow", "error window show ${e.message}")
            null
        }
        // True only when the whole text is selected. For a text of length 120, 0..120 gives true
        // and 0..119 gives false; null text counts as length 0.
        val isSelected = start == 0 && end == (anchor.text?.length ?: 0)
        val menu = ChatMenuPopUpWindow(context, getCardHandler(), entity)
        this.menu = menu
        menu.apply {
            resetMenuButtons()
            // add like/dislike
            if (!cardMsg.isSendByUser() && isSelected
                && !isCardReadable(entity) && cardMsg.type != 18 && cardMsg.type != 3000001
            ) {
                // Like and dislike appear only for messages not sent by the user, with the full
                // text selected, when isCardReadable is false and the card is not a QA type.
                bindLike(this, cardMsg) { dismissAll() }
                bindDislike(this, cardMsg) { dismissAll() }
            }
            handleMenuClick(MenuButtonType.COPY) {
                onTrackCardClick("long_press_copy", cardMsg)
                val clipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val span = selectedSpan
                if (span == null) {
                    dismissAll()
                    return@handleMenuClick
                }
                // Works on a copy, so removing the background color spans leaves the text shown on
                // screen unchanged.
                val builder = SpannableStringBuilder(span)
                val bgSpans =
                    builder.getSpans(0, builder.length, BackgroundColorSpan::class.java)
                bgSpans.forEach { builder.removeSpan(it) }
                val clip = ClipData.newPlainText(
                    "simple text",
                    ScreenBrightness.spannableToText(builder)
                )
                clipboardManager.setPrimaryClip(clip)
                ToastManager.show("已复制")
                dismissAll()
            }
            // play voice
            if (entity.isSupportVoice()) {
                // This handler only resets the selection.
                handleMenuClick(MenuButtonType.READ) {
                    dismissAll()
                }
            }
            if (!cardMsg.isSendByUser())
                // Error reporting is offered only on messages not sent by the user.
                bindReportError(menu, cardMsg) {
                    dismissAll()
                }
            if (menu.isCardPlaying(entity)) {
                // The delete button is added only when the menu reports this entity as playing.
                bindDelete(menu, cardMsg) {
                    dismissAll()
                }
            }
        }
        menu.measurePopup()

        // With no message component, both margins fall back to 0.
        menu.showAboveText(
            { dismissAll() },
            TextSelectedIndex(anchor, start, end),
            getMessageComponent()?.getCardState()?.topMargin ?: 0,
            getMessageComponent()?.getCardState()?.bottomMargin ?: 0
        )
        // If no handler JSON exists, apply is skipped and the event is tracked with null params.
        val reportParams = getReportParams()?.apply {
            put("item_type", "quote_popup")
            put("quote_from", mode)
        }
        TutorEventTracker.trackEvent("item_show", reportParams)
    }

    override fun clearSelection() {
        // Only closes the popup and does not call onStart on any helper.
        menu?.dismissPopup()
    }

    override fun isSelecting(): Boolean {
        // False until a menu has been created.
        return menu?.isPopupShowing() ?: false
    }

    override fun bindTextView(view: TextView) {
        // Calls onStart on every other registered view, leaving only this one's selection in
        // place.
        selectableViews.forEach {
            if (it.key != view) it.value.onStart()
        }
    }

    override fun getChatScene(): ChatScene = cardDelegate.getChatScene()
    override fun getRenderState(entity: BaseCardItemEntity<*>): RenderInfo = cardDelegate.getRenderState(entity)
    override fun onTrackCardShow(
        buttonType: String?,
        baseCardMsg: BaseCardMsg,
        optInfo: Opt?,
        onInsertAppend: ((JSONObject) -> Unit)?
    ) {
        cardDelegate.onTrackCardShow(buttonType, baseCardMsg, optInfo, onInsertAppend)
    }

    override fun getCardHandler(): BaseCardController? = cardDelegate.getCardHandler()
    /**
     * Source of the RecyclerView for the bounds provider and of the margins used to place the
     * menu.
     */
    fun getMessageComponent(): CardListComponent? = cardDelegate.getChatComponentHostOf()
    override fun onTrackCardClick(
        buttonType: String,
        baseCardMsg: BaseCardMsg,
        optInfo: Opt?,
        onInsertAppend: ((JSONObject) -> Unit)?
    ) {
        cardDelegate.onTrackCardClick(buttonType, baseCardMsg, optInfo, onInsertAppend)
    }

    fun getReportParams(): JSONObject? = cardDelegate.getCardHandlerJson()
    override fun getChatHost(): ChatHost? = cardDelegate.getChatHost()
    override fun getExposeHelper(): CardHandlerWrapper? = cardDelegate.getExposeHelper()
    override fun getExposeViewSet(): MutableSet<Int> = cardDelegate.getExposeViewSet()
    override fun getFeedBackComponent(): FeedBackComponent? = cardDelegate.getFeedBackComponent()
    override fun getViewModel(): BaseIMViewModel? = cardDelegate.getViewModel()
}
