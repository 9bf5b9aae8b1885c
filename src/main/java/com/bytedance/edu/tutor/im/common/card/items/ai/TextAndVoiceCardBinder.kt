/*
 * Shows text-and-voice cards sent by the system sender. getMessageIndex decides whether a message
 * belongs here, and getMessageText pulls out its plain text. createViewHolder inflates the layout,
 * and bindView wires the streaming text widget and the voice player to the item. It then passes
 * handleStream a StopVoicePlayAction and a trailing lambda, which settle whether the player shows
 * feedback and a play button or is hidden.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardVoicePlayWidget
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.TextAndVoiceContent

/**
 * 文本和声音
 */
class TextAndVoiceCardBinder : BaseCardItemBinder<TextAndVoiceCardEntity>() {
    /**
     * 自定义不同的卡片类型
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // A message is claimed only if its card type is TextAndVoice and its sender is the system
        // sender; in that case this binder's cardType is returned, and otherwise null.
        return when {
            CardType.findByValue(cardMessage.cardType) == CardType.TextAndVoice && MessageUtils.isSystemSender(message)
            -> cardType
            else -> null
        }
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        // Gives the parsed content's text, or an empty string when parsing yields null or the text
        // is null.
        return MsgUtil.tryGetCardContent<TextAndVoiceContent>(cardMessage.content)?.text ?: ""
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): KotlinViewHolder {
        val view =
            inflater.inflate(R.layout.item_ai_card_text_and_voice_layout, parent, false)
        return KotlinViewHolder(view)
    }

    override fun bindView(
        holder: KotlinViewHolder,
        item: TextAndVoiceCardEntity
    ) {
        super.bindView(holder, item)
        // The !! throws if containerView is null or the layout has no card_streaming view; msgUUID
        // becomes null when the card has no message.
        val stream = holder.containerView?.findViewById<CardStreamingWidget>(R.id.card_streaming)!!
        stream.msgUUID = item.baseCardMsg.message?.uuid

        val playerWidget = holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.player_view)!!
        // The player is bound to the item before handleStream runs, so the callbacks below work on
        // a widget that already holds this entity.
        playerWidget.bindEntity(getCardHandler(), item)
        handleStream(item, stream.getStreamingAbility(), StopVoicePlayAction(holder)) {
            // For a collapsible item, feedback is shown from the message's feedback state. The
            // play button is then refreshed only while playback is PLAYING and hidden otherwise;
            // for an item that is not collapsible, the whole player card is hidden.
            if (isCollapsible(item)) {
                holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.player_view)!!
                    .showFeedback(item.baseCardMsg.getFeedbackState(), buildFeedbackMenu(item.baseCardMsg))
                val voicePlayWidget =
                    holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.player_view)!!
                if (getPlayStatus(item) == PlayStatus.PLAYING) {
                    voicePlayWidget.refreshPlayButton()
                } else {
                    voicePlayWidget.hidePlayButton()
                }
            } else {
                holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.player_view)!!.hideCard()
            }
        }
    }

    /**
     * The streaming text view is the only selectable region; the result is null when the streaming
     * ability or its text view is missing.
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? =
        holder.containerView?.findViewById<CardStreamingWidget>(R.id.card_streaming)!!.getStreamingAbility()
            ?.getStreamTextView()?.let { listOf(SelectTextInfo(it)) }

    /**
     * This is the stop action given to handleStream; invoking it hides the player card in this
     * holder.
     */
    private class StopVoicePlayAction(val holder: KotlinViewHolder) : () -> Unit {
        override fun invoke(): Unit = stopVoicePlayback()

        private fun stopVoicePlayback() {
            holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.player_view)!!.hideCard()
        }
    }
}
