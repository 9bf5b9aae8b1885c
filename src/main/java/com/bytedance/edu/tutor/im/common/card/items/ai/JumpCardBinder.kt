package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.util.CardJumpFragment
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.tools.ColorResolver
import com.bytedance.edu.tutor.tools.GradientDrawableFactory
import com.bytedance.edu.tutor.tools.dpToPx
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
    override fun matchesMessage(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.from(cardMessage.cardType) == CardType.JumpSmall && MessageUtils.isSystemSender(message)) cardType else null
    }

    /**
     * Prefix, title and desc are joined with no separator; null parts become empty, so missing
     * content yields just the prefix.
     */
    override fun buildSummary(message: ImMessage, cardMessage: CardMessage): String {
        val content = tryGetCardContent<JumpContent>(cardMessage.content)
        return "[卡片]${content?.title ?: ""}${content?.desc ?: ""}"
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(2131624054, parent, false)
        return KotlinViewHolder(view)
    }

    override fun performBindViewHolder(holder: KotlinViewHolder, item: JumpCardItem2) {
        super.performBindViewHolder(holder, item)
        // Only the first button is rendered; with no content or an empty button list, this block
        // never touches the button view.
        item.content?.button?.firstOrNull()?.let { buttonData ->
            holder.containerView.findViewById<TutorFunctionButton>(R.id.card_button).apply {
                // Reset before updating, since the holder may have been bound to another item
                // before.
                reset()
                updateContent(
                    content = buttonData.optCont,
                    background = GradientDrawableFactory.createSolidDrawable(
                        radius = dpToPx(14),
                        color = ColorResolver.getColor(holder.context, R.color.c_fafafa)
                    ),
                    uiConfig = { textView ->
                        textView.setTextColor(ColorResolver.getColor(holder.context, R.color.c_969da7))
                        textView.setTextAppearance(R.style.f_body3_bold)
                        textView.translationX = dpToPx(4)
                    }
                )
                // The icon is set only for a non-empty URL, so the empty-string fallback never
                // reaches the call.
                if (!buttonData.optIcon.isNullOrEmpty()) {
                    setupRightDrawableWithUrl(buttonData.optIcon ?: "", dpToPx(18), dpToPx(18), dpToPx(2)) {
                        // Same 4dp shift as the label text, so icon and text move together.
                        translationX = dpToPx(4)
                    }
                }
                setClickListener {
                    onTrackCardClick("click_card", item.baseCardMsg)
                    // A null schema is passed as an empty string; the request code is fixed at
                    // 200.
                    CardJumpFragment.open(
                        context = holder.context,
                        schema = buttonData.jumpSchema ?: "",
                        requestCode = 200,
                        callback = object : CardJumpFragment.ResultCallback {
                            override fun onPhotoSearchResult(
                                uri: String,
                                url: String,
                                width: Int,
                                height: Int,
                                size: Int,
                                detectionId: String
                            ) {
                                // A photo-search result is forwarded as a media detection event;
                                // the detection id goes into pointAxis, and the card message ties
                                // the event to this card.
                                sendEvent(
                                    MediaDetectionCardEntity(
                                        uri = uri,
                                        remoteUrl = url,
                                        width = width,
                                        height = height,
                                        size = size,
                                        pointAxis = detectionId,
                                        cardMessage = item.baseCardMsg
                                    )
                                )
                            }
                        }
                    )
                }
            }
        }
        // The title is always set, even when null, unlike the description below.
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
     * Title and description are both offered for selection, whether or not the description row is
     * shown.
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo> {
        return listOf(
            SelectTextInfo(holder.containerView.findViewById<CardRichTextWidget>(R.id.card_title).getTextView()),
            SelectTextInfo(holder.containerView.findViewById<CardRichTextWidget>(R.id.card_desc).getTextView())
        )
    }
}
