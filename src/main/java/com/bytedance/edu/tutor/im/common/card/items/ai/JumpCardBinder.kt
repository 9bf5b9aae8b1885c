/*
 * Binds small jump cards sent by the system: it claims JumpSmall messages, builds a text summary
 * for them, inflates the row, and fills the title, the description and one action button. Tapping
 * the button tracks a click, then opens the button's jump schema through CardJumpFragment with
 * request code 200. A photo-search result that comes back is wrapped in a MediaDetectionCardEntity
 * and passed to dispatchEvent. getSelectTextInfos looks up the same title and description view ids
 * that bindView fills.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.util.CardJumpFragment
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.tools.ColorResolver
import com.bytedance.edu.tutor.tools.GradientDrawableFactory
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.im.core.history.ImMessage
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.button.TutorFunctionButton
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.JumpContent

class JumpCardBinder : BaseCardItemBinder<JumpCardItem2>() {
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.JumpSmall && MessageUtils.isSystemSender(message)) cardType else null
    }

    /**
     * The summary is the fixed bracketed prefix, then the title, then the description, with no
     * separator. A missing content or field adds nothing: title "A" with a null desc gives the
     * prefix followed directly by "A".
     */
    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        val content = MsgUtil.tryGetCardContent<JumpContent>(cardMessage.content)
        return "[卡片]${content?.title ?: ""}${content?.desc ?: ""}"
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(2131624054, parent, false)
        return KotlinViewHolder(view)
    }

    override fun bindView(holder: KotlinViewHolder, item: JumpCardItem2) {
        // The base binding runs before any of this card's own views are set.
        super.bindView(holder, item)
        // Only the first button is rendered; with no content or an empty button list, the button
        // view is hidden.
        item.content?.button?.firstOrNull()?.let { buttonData ->
            holder.containerView.findViewById<TutorFunctionButton>(R.id.card_button).apply {
                show()
                // reset runs before updateContent on every bind, because the same row view can be
                // bound again for another item.
                reset()
                // The button gets a solid background with a 14dp corner radius. Inside updateUi,
                // this is the button's text view, so the color, text style and 4dp shift apply to
                // the label.
                updateContent(
                    text = buttonData.optCont,
                    background = GradientDrawableFactory.createSolidDrawable(
                        radius = dpToPxFloat(14),
                        solidColor = ColorResolver.getColor(holder.context, R.color.c_fafafa)
                    ),
                    updateUi = {
                        val textView = this
                        textView.setTextColor(ColorResolver.getColor(holder.context, R.color.c_969da7))
                        textView.setTextAppearance(R.style.f_body3_bold)
                        textView.translationX = dpToPxFloat(4)
                    }
                )
                // The right icon is set only when optIcon is neither null nor empty. It is 18dp by
                // 18dp, with a third argument of 2dp, and it is shifted 4dp to match the label's
                // shift.
                if (!buttonData.optIcon.isNullOrEmpty()) {
                    setRightIconUrl(buttonData.optIcon ?: "", dpToPx(18), dpToPx(18), dpToPx(2)) {
                        translationX = dpToPxFloat(4)
                    }
                }
                // The click is tracked first, with the card's base message, and the jump page
                // opens after that.
                setClickListener {
                    onTrackCardClick("click_card", item.baseCardMsg)
                    CardJumpFragment.open(
                        context = holder.context,
                        url = buttonData.jumpSchema ?: "",
                        requestCode = 200,
                        result = object : CardJumpFragment.ResultCallback {
                            override fun onPhotoSearchResult(
                                uri: String,
                                url: String,
                                searchMode: Int,
                                width: Int,
                                height: Int,
                                detectionId: String
                            ) {
                                // A photo-search result is forwarded as a media detection event;
                                // the card message ties the event to this card.
                                dispatchEvent(
                                    MediaDetectionCardEntity(
                                        uri = uri,
                                        url = url,
                                        position = 0,
                                        width = width,
                                        height = height,
                                        intend = searchMode,
                                        detectionId = detectionId,
                                        cardMsg = item.baseCardMsg
                                    )
                                )
                            }
                        }
                    )
                }
            }
        } ?: holder.containerView.findViewById<TutorFunctionButton>(R.id.card_button).hide()
        // The title is set even when content is null, in which case null goes to setLatexText; it
        // has no validity check, unlike the description.
        holder.containerView.findViewById<CardRichTextWidget>(R.id.card_title).setLatexText(item.content?.title)
        holder.containerView.findViewById<CardRichTextWidget>(R.id.card_desc).apply {
            // The description row is only shown when its text passes the check
            if (RichTextChecker.isValid(item.content?.desc)) {
                show()
                setLatexText(item.content?.desc)
            } else {
                hide()
            }
        }
    }

    /**
     * The title comes first, then the description. The description's text view is included even
     * when bindView has hidden it.
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo> {
        return listOf(
            SelectTextInfo(holder.containerView.findViewById<CardRichTextWidget>(R.id.card_title).getTextView()),
            SelectTextInfo(holder.containerView.findViewById<CardRichTextWidget>(R.id.card_desc).getTextView())
        )
    }
}
