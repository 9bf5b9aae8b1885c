/*
 * Renders a system-sent JumpMedium card with a title, an optional subtitle, an optional image
 * scaled to the screen width, and an optional button. getMessageIndex decides which messages this
 * binder takes. createViewHolder inflates the layout, and bindView fills the views from the
 * entity's content. bindView explicitly shows or hides each optional view on every bind, so a
 * recycled holder does not keep the visibility it had for a previous item. getSelectTextInfos
 * exposes the title and subtitle text views for text selection.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.ColorResolver
import com.bytedance.edu.tutor.tools.GradientDrawableFactory
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.im.core.history.ImMessage
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.button.TutorFunctionButton
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType

class JumpCardItem : BaseCardItemBinder<JumpCardItemEntity>() {

    /**
     * Takes a message only when its card type is JumpMedium and the sender is the system,
     * returning this binder's cardType. Otherwise it returns null so the message is left to other
     * binders.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.JumpMedium && MessageUtils.isSystemSender(message)) {
            cardType
        } else null
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val root = inflater.inflate(2131624046, parent, false)
        return KotlinViewHolder(root)
    }

    override fun bindView(holder: KotlinViewHolder, item: JumpCardItemEntity) {
        super.bindView(holder, item)

        val context = holder.context
        val jumpCardContent = item.content
        // The button is hidden first and shown again only if the content has at least one button.
        // Only the first button is used.
        holder.containerView.findViewById<TutorFunctionButton>(R.id.bt_jump_button).hide()
        jumpCardContent?.button?.firstOrNull()?.let { button ->
            holder.containerView.findViewById<TutorFunctionButton>(R.id.bt_jump_button).show()
            holder.containerView.findViewById<TutorFunctionButton>(R.id.bt_jump_button).updateContent(
                text = button.optCont,
                background = GradientDrawableFactory.createSolidDrawable(radius = dpToPxFloat(14), solidColor = ColorResolver.getColor(context, 2131100021)),
            ) {
                setTextColor(ColorResolver.getColor(context, 2131099863))
                setTextAppearance(2131951869)
            }

            val icon = button.optIcon
            if (!icon.isNullOrEmpty()) {
                holder.containerView.findViewById<TutorFunctionButton>(R.id.bt_jump_button).setLeftIconUrl(icon, dpToPx(24), dpToPx(24))
            }
            // The click is logged as "click_card" before routing, and a null jumpSchema is passed
            // as an empty string.
            holder.containerView.findViewById<TutorFunctionButton>(R.id.bt_jump_button).setClickListener {
                onTrackCardClick("click_card", item.baseCardMsg)
                SchemeRouter.openScheme(context, button.jumpSchema ?: "")
            }
        }

        holder.containerView.findViewById<CardRichTextWidget>(R.id.tv_title).setLatexText(jumpCardContent?.title)

        holder.containerView.findViewById<CardRichTextWidget>(R.id.tv_subtitle).run {
            val value = jumpCardContent?.desc
            // The subtitle is shown only when RichTextChecker accepts the description. Otherwise
            // it is hidden.
            if (RichTextChecker.isValid(value)) {
                show()
                setLatexText(value)
            } else hide()
        }

        val imageUrl = jumpCardContent?.image?.middleSizeImageUrl
        val imageWidth = jumpCardContent?.image?.width
        val imageHeight = jumpCardContent?.image?.height
        // height-to-width ratio of the image, 0 when the size is unknown
        val height = if (imageWidth == null || imageHeight == null) 0f else if (imageWidth == 0) 0f else (imageHeight.toFloat() / imageWidth)

        if (imageUrl.isNullOrEmpty()) {
            holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.jump_card_img).hide()
        } else {
            holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.jump_card_img).show()
            // With no usable ratio, only the URL is set and the view keeps whatever size it
            // already has.
            if (height > 0) {
                val containerPadding = dpToPx(32)
                val parentPadding = dpToPx(32)
                // The width is the screen width minus 32dp for the container and 32dp for the
                // parent, and the height follows the ratio. For example, a 1080px screen at
                // density 3 gives 1080 - 96 - 96 = 888px wide, and a ratio of 0.5 gives 444px
                // high.
                val imageMaxWidth = ColorResolver.screenWidth(context) - containerPadding - parentPadding
                val imageMaxHeight = (imageMaxWidth * height).toInt()
                holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.jump_card_img).setSize(imageMaxWidth, imageMaxHeight)
            }
            holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.jump_card_img).setImageURL(imageUrl)
        }
    }

    /**
     * The title comes before the subtitle, and the subtitle is listed even when it is hidden.
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo> {
        val title = holder.containerView.findViewById<CardRichTextWidget>(R.id.tv_title)
        val desc = holder.containerView.findViewById<CardRichTextWidget>(R.id.tv_subtitle)

        return listOf(
                SelectTextInfo(title.getTextView()),
                SelectTextInfo(desc.getTextView()))
    }
}
