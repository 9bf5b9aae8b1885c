/*
 * Makes a hyperlink card item clickable inside text. A click opens the item's schema through the
 * router and arranges for a returned OCR string to come back as an OcrCardMsg event. Every
 * CardContext method forwards to a CardHandlerDelegate built from the controller at construction,
 * so the span answers scene, render-state, tracking and host queries the same way as that
 * delegate. Each method brackets its body with MethodCollector.i and o calls using a matching id,
 * including the early return in onClick. Link text keeps the base span styling except for the
 * underline.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.CardHandlerDelegate
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.card.message.OcrCardMsg
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.router.Router
import hippo.message.ai_tutor_im.message.kotlin.Opt
import org.json.JSONObject

/**
 * holder supplies the Context for routing, and controller may be null and is passed straight to
 * createCardPresenter. item supplies both the link schema and the baseCardMsg attached to OCR
 * events.
 */
class CardLinkSpan(holder: KotlinViewHolder, controller: BaseCardController?, item: HyperlinkItem) :
    ClickableSpan(), CardContext {
    private val holder: KotlinViewHolder

    /**
     * Exposed as a plain field so Java callers can read the item directly.
     */
    @JvmField
    val cardItem: HyperlinkItem
    private val helper: CardHandlerDelegate

    init {
        MethodCollector.i(6370)
        this.holder = holder
        this.cardItem = item
        // The delegate is created once here, and every CardContext override below reads from it
        // rather than from the controller.
        this.helper = createCardPresenter(controller)
        MethodCollector.o(6370)
    }

    override fun onClick(widget: View) {
        MethodCollector.i(7213)
        val schema = cardItem.content?.schema
        // A null, empty or whitespace-only schema makes the click a no-op: nothing is routed and
        // no callback is registered.
        if (schema == null || schema.isBlank()) {
            MethodCollector.o(7213)
            return
        }
        val chatTabRecClick: VisitorModeType.ChatTabRecClick? = VisitorModeType.ChatTabRecClick
        // Routing is skipped only when the ChatTabRecClick visitor-mode check returns false, and
        // in that case the click does nothing.
        if (chatTabRecClick == null || chatTabRecClick.checkEnable()) {
            // The callback lives in a single shared field, so a later click replaces an earlier
            // one. It clears itself before dispatching, so one registration produces at most one
            // OcrCardMsg. It is set before the route opens, so it is in place if the opened page
            // reports back.
            PhotoSearchSchemeModel.ocrResultCallback = { ocrStr: String ->
                PhotoSearchSchemeModel.ocrResultCallback = null
                dispatchEvent(OcrCardMsg(ocrStr, cardItem.baseCardMsg))
            }
            Router.buildRoute(holder.context, schema).open()
        }
        MethodCollector.o(7213)
    }

    override fun updateDrawState(ds: TextPaint) {
        MethodCollector.i(7290)
        super.updateDrawState(ds)
        // Keeps the color and other settings from the base span but removes the underline.
        ds.setUnderlineText(false)
        MethodCollector.o(7290)
    }

    override fun getChatScene(): ChatScene {
        MethodCollector.i(7000)
        val chatScene = helper.getChatScene()
        MethodCollector.o(7000)
        return chatScene
    }

    override fun getRenderState(entity: BaseCardItemEntity<*>): RenderInfo {
        MethodCollector.i(6931)
        val renderInfo = helper.getRenderState(entity)
        MethodCollector.o(6931)
        return renderInfo
    }

    /**
     * Public so other code holding the span can post events through the same delegate that the OCR
     * callback in onClick uses.
     */
    fun dispatchEvent(event: BaseModel) {
        MethodCollector.i(7067)
        helper.onCardEvent(event)
        MethodCollector.o(7067)
    }

    override fun onTrackCardShow(
        buttonType: String?,
        baseCardMsg: BaseCardMsg,
        opt: Opt?,
        extra: ((JSONObject) -> Unit)?
    ) {
        MethodCollector.i(7087)
        helper.onTrackCardShow(buttonType, baseCardMsg, opt, extra)
        MethodCollector.o(7087)
    }

    override fun onTrackCardClick(
        buttonType: String,
        baseCardMsg: BaseCardMsg,
        opt: Opt?,
        extra: ((JSONObject) -> Unit)?
    ) {
        MethodCollector.i(7151)
        helper.onTrackCardClick(buttonType, baseCardMsg, opt, extra)
        MethodCollector.o(7151)
    }

    override fun getCardHandler(): BaseCardController? {
            MethodCollector.i(6447)
            val cardHandler = helper.getCardHandler()
            MethodCollector.o(6447)
            return cardHandler
        }

    override fun getChatHost(): ChatHost? {
            MethodCollector.i(6522)
            val chatHost = helper.getChatHost()
            MethodCollector.o(6522)
            return chatHost
        }

    override fun getExposeHelper(): CardHandlerWrapper? {
            MethodCollector.i(6594)
            val exposeHelper = helper.getExposeHelper()
            MethodCollector.o(6594)
            return exposeHelper
        }

    override fun getExposeViewSet(): MutableSet<Int> {
            MethodCollector.i(6675)
            val exposeViewSet = helper.getExposeViewSet()
            MethodCollector.o(6675)
            return exposeViewSet
        }

    override fun getFeedBackComponent(): FeedBackComponent? {
            MethodCollector.i(6767)
            val feedBackComponent = helper.getFeedBackComponent()
            MethodCollector.o(6767)
            return feedBackComponent
        }

    override fun getViewModel(): BaseIMViewModel? {
            MethodCollector.i(6841)
            val viewModel = helper.getViewModel()
            MethodCollector.o(6841)
            return viewModel
        }
}
