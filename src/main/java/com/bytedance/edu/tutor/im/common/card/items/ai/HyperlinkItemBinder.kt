/*
 * Renders system-sent hyperlink cards as streamed rich text in which the content's clickText
 * becomes a bold, colored, clickable span. bindView limits the streaming widget's markdown width
 * from the card margins and binds the voice-play widget, then passes two callbacks to
 * handleStream. onStreamingEnd hides the voice card. onNonStreaming installs the span transformer
 * and either shows feedback or hides the voice card, depending on isCollapsible. getMessageText
 * and getSelectTextInfos expose the same hyperlink text for copying and selection.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.items.CardContent
import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelperV2
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardVoicePlayWidget
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.ev.latex.android.c.SpanTransformer
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.HyperlinkContent

class HyperlinkItemBinder : BaseCardItemBinder<HyperlinkItem>() {
    /**
     * Starts as the current activity's screen width and is narrowed to the card content's width
     * each time a view holder is created.
     */
    private var contentWidth = ScreenUtils.getScreenWidth(ActivityUtils.currentActivity())

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(2131624063, parent, false)
        val screenWidth = ScreenUtils.getScreenWidth(view.context)
        // Layout params that are not margin params count as 0. For example, a 1080 px screen with
        // 48 px margins on each side gives 1080 − 48 − 48 = 984 px.
        contentWidth = screenWidth -
            ((view.findViewById<CardContent>(R.id.card_content).layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
            ((view.findViewById<CardContent>(R.id.card_content).layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
        return KotlinViewHolder(view)
    }

    /**
     * Only Hyperlink cards from the system sender are claimed; every other message gets null.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.Hyperlink && MessageUtils.isSystemSender(message)) {
            cardType
        } else null
    }

    /**
     * Falls back to an empty string when tryGetCardContent returns null or the content has no
     * text.
     */
    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        val hyperlinkContent = MsgUtil.tryGetCardContent<HyperlinkContent>(cardMessage.content)
        return hyperlinkContent?.text ?: ""
    }

    override fun bindView(holder: KotlinViewHolder, item: HyperlinkItem) {
        val entity = item
        super.bindView(holder, entity)

        // The dimension resource applies only when the container or the card content view is
        // missing. A present view with non-margin params gives 0 instead.
        val leftMargin =
            holder.containerView?.findViewById<CardContent>(R.id.card_content)
                ?.let { (it.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0 }
                ?: context().resources.getDimensionPixelSize(2131165293)
        val rightMargin =
            holder.containerView?.findViewById<CardContent>(R.id.card_content)
                ?.let { (it.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0 }
                ?: context().resources.getDimensionPixelSize(2131165293)
        // The helper combines a 32 dp value with both margins, and its available width caps
        // markdown rendering in the streaming widget.
        val imageSizeHelperV2 =
            ImageSizeHelperV2(UiUtils.dpToPx(32), leftMargin, rightMargin)
        holder.containerView?.findViewById<CardStreamingWidget>(R.id.card_streaming_widget)!!.apply {
            // The streaming widget gets this message's uuid, which is null when the card has no
            // message.
            msgUUID = item.baseCardMsg.message?.uuid
            setMarkdownMaxWidth(imageSizeHelperV2.getAvailableWidth())
        }
        // Binding happens before handleStream because both callbacks below act on this same voice
        // widget.
        holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.card_voice_play_widget)!!.bindEntity(getCardHandler(), entity)
        // Of the two callbacks, only onNonStreaming installs the link spans and feedback;
        // onStreamingEnd only hides the voice card.
        handleStream(entity, holder.containerView?.findViewById<CardStreamingWidget>(R.id.card_streaming_widget)!!.getStreamingAbility(), onStreamingEnd = {
            holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.card_voice_play_widget)!!.hideCard()
        }, onNonStreaming = {

            val streamingAbility = holder.containerView?.findViewById<CardStreamingWidget>(R.id.card_streaming_widget)!!.getStreamingAbility()
            streamingAbility?.getRichTextView()?.setPreIntercept(object : SpanTransformer {
                override fun transform(text: SpannableStringBuilder): SpannableStringBuilder {
                    // Marks the click text as a bold, colored link
                    val start = text.indexOf(item.content?.clickText ?: "")
                    val length = item.content?.clickText?.length ?: 0
                    // For example, the text "Tap here to play" with clickText "here" gives start 4
                    // and length 4, so all three spans cover characters 4 to 8.
                    if (start != -1 && length != 0) {
                        // The clickable span and both style spans share one exclusive range, so
                        // text inserted at either edge does not take on the link.
                        val span = CardLinkSpan(holder, getCardHandler(), item)
                        text.setSpan(span, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        text.setSpan(
                            StyleSpan(Typeface.BOLD),
                            start,
                            start + length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )

                        text.setSpan(
                            ForegroundColorSpan(ColorResolver.resolveColor(2131100023)),
                            start,
                            start + length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
                    return text
                }
            })

            if (isCollapsible(item)) {
                // Collapsible cards keep the voice widget showing, with the feedback state and
                // menu taken from the card message.
                holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.card_voice_play_widget)!!
                    .showFeedback(item.baseCardMsg.getFeedbackState(), buildFeedbackMenu(item.baseCardMsg))
                val widget = holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.card_voice_play_widget)!!
                // The play button is refreshed only while this item is playing; in any other
                // status it is hidden.
                if (getPlayStatus(item) == PlayStatus.PLAYING) {
                    widget.refreshPlayButton()
                } else {
                    widget.hidePlayButton()
                }
            } else {
                // Non-collapsible cards hide the whole voice widget.
                holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.card_voice_play_widget)!!.hideCard()
            }
        })
    }

    /**
     * Returns the stream text view as the single selectable region, or null when the streaming
     * ability or its text view is absent.
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        return holder.containerView?.findViewById<CardStreamingWidget>(R.id.card_streaming_widget)!!
            .getStreamingAbility()?.getStreamTextView()?.let { listOf(SelectTextInfo(it)) }
    }
}
