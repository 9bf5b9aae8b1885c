/*
 * Builds and positions a floating context menu for a chat card. Callers enable individual buttons
 * (copy, like, dislike, report, read-aloud, delete) through handleMenuClick, measure the content
 * with measurePopup, then show the menu next to a text selection or an anchor view. Both show
 * paths clamp x to screen margins and choose a y that places the menu above, below or pinned near
 * the bottom, toggling the matching arrow, then convert to window coordinates. Showing sets the
 * global CardFlags.isFlagEnabled and registers the menu as the card handler's cardHolder;
 * dismissing clears the holder, and the dismiss listener clears the flag. Card-context queries and
 * event dispatch are forwarded to a presenter built from the card handler.
 */
package com.bytedance.edu.tutor.im.common.card

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.PopupWindowCompat
import com.brisabex.hippo.R
import com.bytedance.common.utility.StatusBarUtils
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.card.message.CardItemMsg
import com.bytedance.edu.tutor.im.common.card.message.EmotionCardMsg
import com.bytedance.edu.tutor.im.common.card.feedbackdata.FeedbackCardData
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.card.widgets.IMRobotToolTipAudioPlayView
import com.bytedance.edu.tutor.im.common.card.widgets.LifecycleCallback
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.card.CardFlags
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.FeedBackIconState
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.voice.PlayStatus
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.Opt
import org.json.JSONObject

/**
 * Implements CardContext by delegation, so the menu's buttons can dispatch card events and query
 * the view model the same way a card does. context must lead to a live Activity for the menu to
 * appear.
 */
class ChatMenuPopUpWindow(val context: Context, cardHandler: BaseCardController?, val cardEntity: BaseCardItemEntity<*>) : CardContext {
    /**
     * The presenter built from cardHandler backs every override and dispatch helper below.
     */
    private val delegate = createCardPresenter(cardHandler);
    private val screenWidth: Int = ScreenUtils.getScreenWidth(context)
    private val screenHeight: Int = ScreenUtils.getScreenHeight(context)
    val cardMsg = cardEntity.baseCardMsg;
    /**
     * Inflated with no parent, so the root's layout params come only from the popup. Every button
     * and arrow lookup below reads from this view.
     */
    var contentView: View? = LayoutInflater.from(context).inflate(2131624092, null);
    /**
     * container's measured size, filled in by measurePopup, drives both the horizontal centring
     * and the above/below decision.
     */
    private var container: ViewGroup? = contentView?.findViewById(R.id.lx)

    /**
     * handleMenuClick shows only the buttons a caller requests; resetMenuButtons hides copy, like
     * and dislike again.
     */
    private var copyButton: TextView? = contentView?.findViewById(R.id.l9)
    private var likeButton: TextView? = contentView?.findViewById(R.id.kt)
    private var dislikeButton: TextView? = contentView?.findViewById(R.id.l_)
    private var reportButton: TextView? = contentView?.findViewById(R.id.mb)
    private var audioPlayView: IMRobotToolTipAudioPlayView? = contentView?.findViewById(R.id.ku)
    private var deleteButton: TextView? = contentView?.findViewById(R.id.ks)
    /**
     * Exactly one of the two arrows is shown per placement: bottomArrow when the menu sits above
     * its target, topArrow when it sits below or is pinned.
     */
    private var topArrow: AppCompatImageView? = contentView?.findViewById(R.id.l3)
    private var bottomArrow: AppCompatImageView? = contentView?.findViewById(R.id.l2)
    /**
     * Any exception thrown while setting the size or the window layout type is swallowed, which
     * leaves the popup with the size given to its constructor.
     */
    var popupWindow: PopupWindow? = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        try {
            this.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            PopupWindowCompat.setWindowLayoutType(this, 1005)
        } catch (e: Exception) {

        }
    }

    init {
        // Every dismissal, whether through dismissPopup or by the PopupWindow itself, runs this
        // listener, which undoes the CardFlags.isFlagEnabled set by the show methods.
        popupWindow?.isOutsideTouchable = true
        popupWindow?.setOnDismissListener {
            CardFlags.isFlagEnabled = false
        }
    }

    /**
     * Set by showAboveText. calculateAboveViewPosition also reads its root view to convert to
     * window coordinates.
     */
    private var selectedTextView: TextView? = null
    private var cancelCallback: (() -> Unit)? = null

    /**
     * Call once for each button to enable. Each click runs onClickCallback and dismisses the menu:
     * DELETE dismisses first, while the other buttons invoke the callback first. Enum values
     * without a branch are ignored.
     */
    fun handleMenuClick(buttonType: MenuButtonType, onClickCallback: () -> Unit) {
        when (buttonType) {
            MenuButtonType.COPY -> {
                this.copyButton?.show()
                this.copyButton?.setClickListener {
                    onClickCallback()
                    dismissPopup()
                }
            }
            MenuButtonType.LIKE -> {
                this.likeButton?.show()
                // The icon reflects the message's current feedback state, so an already-liked card
                // shows the other drawable.
                var likeImg = if (cardMsg.getFeedbackState() == FeedBackIconState.LIKE) {
                    ScreenUtils.getDrawable(context, 2131231267)
                } else {
                    ScreenUtils.getDrawable(context, 2131231269)
                }
                // setCompoundDrawables draws with the drawable's own bounds, so the 20dp square
                // bounds are required or the icon would have zero size.
                likeImg?.setBounds(0, 0, UiUtils.dpToPx(20), UiUtils.dpToPx(20))
                this.likeButton?.setCompoundDrawables(null, likeImg, null, null)
                this.likeButton?.setClickListener {
                    onClickCallback()
                    dismissPopup()
                }
            }
            MenuButtonType.DISLIKE -> {
                this.dislikeButton?.show()
                val dislikeImg = if (cardMsg.getFeedbackState() == FeedBackIconState.DISLIKE) {
                    ScreenUtils.getDrawable(context, 2131231249)
                } else {
                    ScreenUtils.getDrawable(context, 2131231251)
                }
                dislikeImg?.setBounds(0, 0, UiUtils.dpToPx(20), UiUtils.dpToPx(20))
                this.dislikeButton?.setCompoundDrawables(null, dislikeImg, null, null)
                this.dislikeButton?.setClickListener {
                    onClickCallback()
                    dismissPopup()
                }
            }
            MenuButtonType.REEPORT_ERROR -> {
                this.reportButton?.show()
                this.reportButton?.setClickListener {
                    onClickCallback()
                    dismissPopup()
                }
            }
            MenuButtonType.READ -> {
                this.audioPlayView?.show()
                // When TTS is downgraded the view is dimmed but still bound; its onShow handler
                // then only shows a toast.
                if(getViewModel()?.isTtsDowngraded() ==true){
                    this.audioPlayView?.alpha = 0.30f
                }
                bindAudioPlayView(onClickCallback)

            }
            MenuButtonType.DELETE -> {
                this.deleteButton?.show()
                this.deleteButton?.setClickListener {
                    dismissPopup()
                    onClickCallback()
                }
            }
            else -> {}
        }
    }

    /**
     * 绑定播放按钮
     */
    private fun bindAudioPlayView(onClickCallback: () -> Unit) {
        //tts降级的情况下点击功能禁用并toast提示
        this.audioPlayView?.bind(cardMsg.msgUUID(), getPlayStatus(cardEntity), object : LifecycleCallback {
            // When TTS is downgraded this returns right after the toast, leaving the menu open and
            // dispatching nothing. Otherwise the menu is dismissed before the events go out in
            // this order: ScoredCardItem, then an EmotionCardMsg only when the card's extension
            // carries an emotion, then CardItemMsg with enabled true.
            override fun onShow() {
                if (getViewModel()?.isTtsDowngraded() == true) {
                        ToastManager.show(context.getString(2131886331))
                    return
                }
                dismissPopup()
                dispatchChatEvent(ScoredCardItem(
                        msg = cardEntity
                ));
                cardEntity.baseCardMsg.cardExt?.emotion?.let {
                    dispatchChatEvent(EmotionCardMsg(cardMsg = cardMsg, emotion = it))
                }
                dispatchChatEvent(
                        CardItemMsg(
                                msg = cardEntity, enabled = true
                        )
                )
            }

            // Mirrors onShow with FlaggedCardItem and a disabled CardItemMsg. There is no
            // downgrade check here, so this path always dismisses and dispatches.
            override fun onHide() {
                dismissPopup()
                dispatchChatEvent(
                        FlaggedCardItem(
                                msg = cardEntity, flag = true
                        )
                )
                dispatchChatEvent(
                        CardItemMsg(
                                msg = cardEntity, enabled = false
                        )
                )
            }

            // onReset is the only place the READ button's onClickCallback is invoked.
            override fun onReset() {
                onClickCallback.invoke()
            }
        })
    }

    /**
     * Clears the container margins and hides copy, like and dislike. Report, read and delete keep
     * whatever visibility an earlier handleMenuClick gave them.
     */
    fun resetMenuButtons() {
        this.container?.setMargins(0, 0, 0, 0)
        this.copyButton?.hide()
        this.likeButton?.hide()
        this.dislikeButton?.hide()
    }

    /**
     * A spec of 0 is UNSPECIFIED, which lets the content take its natural size. The show methods
     * read container.measuredWidth/Height afterwards, so skipping this call leaves both at 0 and
     * the menu is placed as if it had no size.
     */
    fun measurePopup() {
        this.popupWindow?.contentView?.measure(0, 0);
        this.popupWindow?.width = this.contentView?.measuredWidth ?: 0;
        ALog.d("kvb", "measuredHeight:" + container?.measuredHeight + " ,measuredWidth: " + container?.measuredWidth)

    }

    /**
     * Returns (x, y) in window coordinates for showAtLocation, or (0, 0) when no text view is
     * selected. windowHeight is the menu's measured height; safeTop and safeBot are reserved
     * heights at the top and bottom of the screen that the menu must clear.
     */
    private fun calculateAboveTextPosition(start: Int, end: Int, windowHeight: Int, safeTop: Int, safeBot: Int): Pair<Int, Int> {
        val textView = selectedTextView ?: return Pair(0, 0)
        val location = IntArray(2)
        textView.getLocationOnScreen(location)
        val layout = textView.layout
        // top is the top of the first selected line and bottom the bottom of the last, both
        // relative to the TextView. Adding the view's screen y gives yHigh and y.
        val startLineIndex = layout.getLineForOffset(start)
        val top = layout.getLineTop(startLineIndex)
        layout.getLineEnd(startLineIndex)
        val endLineIndex = layout.getLineForOffset(end)
        val bottom = layout.getLineBottom(endLineIndex)
        val yHigh = location[1] + top
        val windowH = ScreenUtils.getScreenHeight(context)
        val windowW = ScreenUtils.getScreenWidth(context)
        val y = location[1] + bottom
        val bottomDistance = windowH - y
        // Centring uses the whole TextView's width, not the selected characters. Example: centre
        // 540, menu width 200 and screen 1080 give x 440. A centre of 60 gives -40, which becomes
        // the 5dp left margin, while coerceAtMost keeps 5dp free on the right.
        val selectedCenterX = location[0] + textView.measuredWidth / 2
        val width = container?.measuredWidth ?: 0
        val x = (selectedCenterX - width / 2).coerceAtMost(windowW - width - UiUtils.dpToPx(5));
        val finalX: Int = if (x >= 0) {
            x;
        } else {
            UiUtils.dpToPx(5);
        }
        var finalY: Int
        // 设置菜单向上移动
        var rootPosition = IntArray(2);
        textView.rootView?.getLocationOnScreen(rootPosition);
        // Above wins if there is room for the menu plus safeTop over the first line. Example:
        // windowHeight 100, safeTop 50 and yHigh 400 give finalY = 400 - 100 - 7dp - 6dp, where
        // the 6dp leaves space for the bottom arrow.
        if (yHigh > windowHeight + safeTop) {
            // 放在选中文本上面
            bottomArrow?.show()
            topArrow?.hide()
            finalY = yHigh - windowHeight - UiUtils.dpToPx(7) - UiUtils.dpToPx(6);
        } else if (bottomDistance > windowHeight + safeBot) {
            // 放在选中文本下面
            ALog.e("ChatMenuPopUpWindow", "放在选中文本下面 bottomDistance:$bottomDistance,status bar height:${StatusBarUtils.getStatusBarHeight(context)},windowHeight:$windowHeight,safeTop:${safeTop}")
            topArrow?.show()
            bottomArrow?.hide()
            // 留出三角形的位置
            val arrowHeight = UiUtils.dpToPx(6);
            // A 7dp gap plus the 6dp arrow is left below the last selected line.
            finalY = y + UiUtils.dpToPx(7) + arrowHeight
        } else {
            // 上下空间都不足时，放在文本上面或屏幕底部
            val safePaddingTop = windowH - windowHeight - UiUtils.dpToPx(32) - safeBot
            val safePaddingBot = windowH - UiUtils.dpToPx(32) - safeBot + textView.lineHeight
            if (y in safePaddingTop..safePaddingBot) {
                // 放在文本框上面
                this.topArrow?.hide()
                bottomArrow?.show()
                val arrowHeight = UiUtils.dpToPx(6);
                // Subtracting lineHeight puts the menu above the last selected line rather than
                // above its bottom edge.
                finalY = y - windowHeight - UiUtils.dpToPx(7) - arrowHeight - textView.lineHeight
            } else {
                topArrow?.show()
                bottomArrow?.hide()
                finalY = windowH - UiUtils.dpToPx(32) - safeBot - windowHeight;
            }
        }
        // showAtLocation takes coordinates relative to the window, so the root view's screen y is
        // subtracted.
        return Pair(finalX, finalY - rootPosition[1]);
    }

    /**
     * Stores cancelSelectionCallback and remembers the text view for positioning. If the popup is
     * already showing, it is moved with update instead of being shown again.
     */
    fun showAboveText(cancelSelectionCallback: () -> Unit,
                      textSelectedIndex: TextSelectedIndex, safeTop: Int, safeBot: Int) {
        this.cancelCallback = cancelSelectionCallback
        selectedTextView = textSelectedIndex.textView;
        val start = textSelectedIndex.start;
        val end = textSelectedIndex.end;
        val height = this.container?.measuredHeight ?: 0;
        val (popupWindowX, popupWindowY) = calculateAboveTextPosition(start, end, height ?: 0, safeTop, safeBot);
        ALog.d("ChatMenuPopUpWindow", "x: $popupWindowX, y: $popupWindowY")
        this.container?.show()

        this.context.safeShowPopup {
            if (popupWindow?.isShowing == true && contentView != null) {
                popupWindow?.update(popupWindowX, popupWindowY, contentView?.width ?: 0, contentView?.height ?: 0);
            } else {
                popupWindow?.showAtLocation(textSelectedIndex.textView, Gravity.NO_GRAVITY, popupWindowX, popupWindowY);
            }
        }
        // This returns with the popup hidden when safeShowPopup skipped or failed, so the flag and
        // cardHolder are set only for a visible menu.
        if (popupWindow?.isShowing != true) return
        CardFlags.isFlagEnabled = true
        ALog.i("CommonChatListContainer", "showPopupWindowAboveText dismiss isPopShow = true")
        // dismissPopup sets cardHolder back to null.
        getCardHandler()?.cardHolder = this;
    }

    /**
     * Uses the same placement rules as calculateAboveTextPosition, with the anchor view's full
     * bounds standing in for the selected lines, so the in-between band has no line-height term.
     */
    private fun calculateAboveViewPosition(view: View, windowHeight: Int, safeTop: Int, safeBot: Int): Pair<Int, Int> {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val yHigh = location[1]
        val windowH = ScreenUtils.getScreenHeight(context)
        val windowW = ScreenUtils.getScreenWidth(context)
        val y = location[1] + view.height
        val bottomDistance = windowH - y
        val selectedCenterX = location[0] + view.measuredWidth / 2
        val width = container?.measuredWidth ?: 0
        val x = (selectedCenterX - width / 2).coerceAtMost(windowW - width - UiUtils.dpToPx(5));
        val finalX: Int = if (x >= 0) {
            x;
        } else {
            UiUtils.dpToPx(5);
        }
        var finalY: Int
        // 设置菜单向上移动
        var rootPosition = IntArray(2);
        // The root offset is taken from selectedTextView. With none set, rootPosition stays (0,
        // 0).
        selectedTextView?.rootView?.getLocationOnScreen(rootPosition);
        if (yHigh > windowHeight + safeTop) {
            // 放在选中文本上面
            bottomArrow?.show()
            topArrow?.hide()
            finalY = yHigh - windowHeight - UiUtils.dpToPx(7) - UiUtils.dpToPx(6);
        } else if (bottomDistance > windowHeight + safeBot) {
            // 放在选中文本下面
            ALog.e("ChatMenuPopUpWindow", "放在选中文本下面 bottomDistance:$bottomDistance,status bar height:${StatusBarUtils.getStatusBarHeight(context)},windowHeight:$windowHeight,safeTop:${safeTop}")
            topArrow?.show()
            bottomArrow?.hide()
            // 留出三角形的位置
            val arrowHeight = UiUtils.dpToPx(6);
            finalY = y + UiUtils.dpToPx(7) + arrowHeight
        } else {
            // 上下空间都不足时，放在文本上面或屏幕底部
            val safePaddingTop = windowH - windowHeight - UiUtils.dpToPx(32) - safeBot
            val safePaddingBot = windowH - UiUtils.dpToPx(32) - safeBot
            if (y in safePaddingTop..safePaddingBot) {
                // 放在文本框上面
                this.topArrow?.hide()
                bottomArrow?.show()
                val arrowHeight = UiUtils.dpToPx(6);
                finalY = y - windowHeight - UiUtils.dpToPx(7) - arrowHeight
            } else {
                topArrow?.show()
                bottomArrow?.hide()
                finalY = windowH - UiUtils.dpToPx(32) - safeBot - windowHeight;
            }
        }
        return Pair(finalX, finalY - rootPosition[1]);
    }

    fun showAboveView(anchorView: View) {
        // Clipping is turned off so the window may be placed partly outside the screen bounds.
        this.popupWindow?.isClippingEnabled = false
        // The card list's top and bottom margins serve as safeTop and safeBot, defaulting to 0
        // when there is no component or state.
        val cardState = getCardComponent()?.getCardState()

        val height = this.container?.measuredHeight ?: 0;
        val (popupWindowX, popupWindowY) = calculateAboveViewPosition(anchorView, height ?: 0, cardState?.topMargin ?: 0, cardState?.bottomMargin ?: 0);
        ALog.d("ChatMenuPopUpWindow", "x: $popupWindowX, y: $popupWindowY")
        this.container?.show()
        this.context.safeShowPopup {
            if (popupWindow?.isShowing == true && contentView != null) {
                popupWindow?.update(popupWindowX, popupWindowY, contentView?.width ?: 0, contentView?.height ?: 0);
            } else {
                popupWindow?.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupWindowX, popupWindowY);
            }
        }
        if (popupWindow?.isShowing != true) return
        CardFlags.isFlagEnabled = true
        ALog.i("CommonChatListContainer", "showPopupWindowAboveText dismiss isPopShow = true")
        getCardHandler()?.cardHolder = this;
    }

    /**
     * Unwraps at most one ContextWrapper layer to find an Activity. A non-Activity context, or a
     * finishing or destroyed Activity, only produces a log entry, and an exception from show is
     * logged rather than thrown, so callers must check isShowing afterwards.
     */
    private fun Context.safeShowPopup(show: () -> Unit) {
        var context = this;
        if (context !is Activity && context is ContextWrapper) context = context.baseContext;
        if (context !is Activity || context.isFinishing || context.isDestroyed) {
            ALog.e("ChatMenuPopUpWindow", "please use activity context or make sure activity alive")
        } else {
            try {
                show();
            } catch (e: Exception) {
                ALog.e("ChatMenuPopUpWindow", "show failed " + e.message)
            }
        }
    }

    /**
     * Hides both arrows so the next placement starts from a blank state, and clears cardHolder.
     * CardFlags is reset by the dismiss listener, not here.
     */
    fun dismissPopup() {
        this.topArrow?.hide()
        this.bottomArrow?.hide()
        this.popupWindow?.dismiss();
        getCardHandler()?.cardHolder = null;
    }

    fun isPopupShowing() = this.popupWindow?.isShowing ?: false;

    companion object {
        private val arrowSize = UiUtils.dpToPx(15);
        private val popupMaxWidth = UiUtils.dpToPx(114);
    }

    /**
     * 获取卡的聊天场景
     */
    override fun getChatScene(): ChatScene = delegate.getChatScene()

    override fun getRenderState(entity: BaseCardItemEntity<*>) = delegate.getRenderState(entity)

    /**
     * 分发反馈事件
     */
    fun dispatchFeedbackEvent(event: FeedbackCardData) = delegate.onFeedBackEvent(event)

    /**
     * 分发聊天事件
     */
    fun dispatchChatEvent(event: BaseModel) = delegate.onCardEvent(event)

    /**
     * 卡片埋点上报
     */
    override fun onTrackCardShow(
            buttonType: String?,
            baseCardMsg: BaseCardMsg,
            opt: Opt?,
            callback: ((JSONObject) -> Unit)?
    ) = delegate.onTrackCardShow(buttonType, baseCardMsg, opt, callback)

    /**
     * Source of the card-state margins used by showAboveView.
     */
    fun getCardComponent(): CardListComponent? = delegate.getChatComponentHostOf()

    override fun onTrackCardClick(
            buttonType: String,
            baseCardMsg: BaseCardMsg,
            opt: Opt?,
            callback: ((JSONObject) -> Unit)?
    ) = delegate.onTrackCardClick(buttonType, baseCardMsg, opt, callback)

    fun isCardPlaying(baseCardItemEntity: BaseCardItemEntity<*>?): Boolean = baseCardItemEntity != null && with(delegate) { baseCardItemEntity.canSaveImage() }

    fun isCardReadable(entity: BaseCardItemEntity<*>): Boolean = with(delegate) { entity.isStreaming() }

    override fun getPlayStatus(entity: BaseCardItemEntity<*>?): PlayStatus? = delegate.getPlayStatus(entity)

    override fun getCardHandler(): BaseCardController? = delegate.getCardHandler()

    override fun getChatHost(): ChatHost? = delegate.getChatHost()

    override fun getExposeHelper(): CardHandlerWrapper? = delegate.getExposeHelper()

    override fun getExposeViewSet(): MutableSet<Int> = delegate.getExposeViewSet()

    override fun getFeedBackComponent(): FeedBackComponent? = delegate.getFeedBackComponent()

    /**
     * Consulted by the READ button and its onShow handler to check whether TTS is downgraded.
     */
    override fun getViewModel(): BaseIMViewModel? = delegate.getViewModel()
}
