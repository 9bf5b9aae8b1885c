/*
 * Binds one option of a card message as a tappable row of scrolling questions, and serves
 * CardContext queries through a presenter. bindItem sets the option text and wires a click that
 * sends an event to the current card controller unless the mount widget status is GRAY. The scene
 * decides the event: PicTranslate sends OptionCardHolder, every other scene sends
 * OptionMapCardMsg. A show event keyed "scroll_questions" is tracked only when canScroll is false.
 * All CardContext overrides return the result of the presenter built from the same provider.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.card.message.OptionCardHolder
import com.bytedance.edu.tutor.im.common.card.message.OptionMapCardMsg
import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.OptStatus
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.message.ai_tutor_im.message.kotlin.Opt
import org.json.JSONObject

class ScrollQuestionMountBinder(
    val cardHandlerProvider: () -> BaseCardController?,
) : ItemBinder<OptMountItem, KotlinViewHolder>(), CardContext {
    /**
     * The presenter is built once, at construction, from the same provider this binder uses, so
     * both resolve the controller lazily.
     */
    private val delegate = createCardPresenter(cardHandlerProvider)
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return createItemViewHolder(inflater, parent)
    }

    fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(R.layout.mount_scroll_question_item, parent, false)
        return KotlinViewHolder(view)
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: OptMountItem) {
        bindItem(holder, item)
    }

    fun bindItem(holder: KotlinViewHolder, item: OptMountItem) {
        val richTextWidget = holder.containerView?.findViewById<CardRichTextWidget>(R.id.textView)
        // When the widget invokes this callback, the text view is looked up again from the holder,
        // made non-clickable and reset.
        richTextWidget?.setTextWithCallback(item.opt.optCont) {
            holder.containerView?.findViewById<CardRichTextWidget>(R.id.textView)?.isClickable = false
            holder.containerView?.findViewById<CardRichTextWidget>(R.id.textView)?.reset()
        }
        holder.containerView?.findViewById<FrameLayout>(R.id.selectQuestionLayout)?.setClickListener {
            // A null mountWidget gives a null status, which is not GRAY, so the click still sends
            // an event; only an explicit GRAY blocks it.
            if (item.baseCardMsg.mountWidget?.optStatus != OptStatus.GRAY) {
                // The scene is read at click time, not at bind time, so the event type follows the
                // controller current when the row is tapped.
                val isPicTranslate = cardHandlerProvider()?.viewModel?.bizParams?.bizScenes == BizScenes.PicTranslate.value.toLong()
                if (!isPicTranslate) {
                    cardHandlerProvider()?.dispatchEvent(OptionMapCardMsg(cardMsg = item.baseCardMsg, option = item.opt))
                } else {
                    cardHandlerProvider()?.dispatchEvent(OptionCardHolder(item.baseCardMsg, item.opt))
                }
            }
        }

        // This runs on every bind, including rebinds of a recycled row, so a card the host proxy
        // does not consume is tracked each time it is bound.
        if (!canScroll(item.baseCardMsg)) {
            onTrackCardShow("scroll_questions", item.baseCardMsg, item.opt)
        }
    }

    /**
     * This method and each CardContext method below return the delegate's result unchanged; this
     * binder adds no logic of its own to them.
     */
    override fun getChatScene(): ChatScene {
        return delegate.getChatScene()
    }

    override fun getRenderState(entity: BaseCardItemEntity<*>): RenderInfo {
        return delegate.getRenderState(entity)
    }

    override fun getCardHandler(): BaseCardController? {
        return delegate.getCardHandler()
    }

    override fun getChatHost(): ChatHost? {
        return delegate.getChatHost()
    }

    override fun getExposeHelper(): CardHandlerWrapper? {
        return delegate.getExposeHelper()
    }

    override fun getExposeViewSet(): MutableSet<Int> {
        return delegate.getExposeViewSet()
    }

    override fun getFeedBackComponent(): FeedBackComponent? {
        return delegate.getFeedBackComponent()
    }

    override fun getViewModel(): BaseIMViewModel? {
        return delegate.getViewModel()
    }

    override fun onTrackCardClick(
        key: String,
        baseCardMsg: BaseCardMsg,
        opt: Opt?,
        extraParam: ((JSONObject) -> Unit)?,
    ) {
        return delegate.onTrackCardClick(key, baseCardMsg, opt, extraParam)
    }

    override fun onTrackCardShow(
        buttonType: String?,
        baseCardMsg: BaseCardMsg,
        opt: Opt?,
        extraParam: ((JSONObject) -> Unit)?,
    ) {
        return delegate.onTrackCardShow(buttonType, baseCardMsg, opt, extraParam)
    }

    /**
     * True when the host's proxy consumes the card; a null message gives false.
     */
    fun canScroll(baseCardMsg: BaseCardMsg?): Boolean {
        return baseCardMsg != null && getChatHost()?.chatHostProxy?.consumeCard(baseCardMsg) == true
    }
}
