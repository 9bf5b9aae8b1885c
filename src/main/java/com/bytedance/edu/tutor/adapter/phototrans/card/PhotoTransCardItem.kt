/*
 * Binder for photo-translation cards. It claims MountSelect card messages from a system sender,
 * inflates the card layout, and exposes the streaming text view for selection. On each bind it
 * links the voice action bar and the streaming widget to the item and hides the bar. The
 * onNonStreaming callback passed to handleStream then configures the extra button, sizes and shows
 * the bar, and refreshes feedback and playback. Read-only items skip that step.
 */
package com.bytedance.edu.tutor.adapter.phototrans.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.message.isSystemSender
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.im.core.history.ImMessage
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.show

import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import kotlinx.android.synthetic.main.im_card_photo_trans_layout.*

/**
 * 拍照翻译卡片Item
 */
class PhotoTransCardItem : BaseCardItemBinder<PhotoTransCardEntity>() {
    override fun bindView(
        holder: KotlinViewHolder,
        item: PhotoTransCardEntity
    ) {
        super.bindView(holder, item)

        holder.photo_trans_voice_action_bar_container.bindEntity(getCardHandler(), item)

        holder.cardStreamingWidget.run {
            // This is null when the card message has no message.
            msgUUID = item.baseCardMsg.message?.uuid
        }

        // Hidden on every bind so that a reused holder does not keep an earlier card's bar. It is
        // shown again only if the text passes RichTextChecker.
        holder.photo_trans_voice_action_bar_container.gone()

        // The streaming-end callback does nothing, so the bar setup only runs in onNonStreaming.
        handleStream(
            item,
            holder.cardStreamingWidget.getStreamingAbility(),
            onStreamingEnd = {},
            onNonStreaming = {
                val isReadOnly = isReadOnly(item)
                TutorLogger.instance.debug("PHOTO_TRANS_TAG", "performBindViewHolder  isHistory4PhotoTrans:$isReadOnly")
                if(isReadOnly) return@handleStream // 防止看历史和流动的时候会slient刷新
                val otherButton = holder.photo_trans_voice_action_bar_container.getOtherButton()
                val otherName = item.content?.button?.optCont
                val otherButtonVisible = !otherName.isNullOrEmpty()
                otherButton.visibility = if(otherButtonVisible) View.VISIBLE else View.GONE
                if(otherButtonVisible){
                    item.content?.button?.optCont?.let {
                        holder.photo_trans_voice_action_bar_container.setOtherButtonText(it)
                    }
                    otherButton.setClickListener {
                        TutorLogger.instance.debug("PHOTO_TRANS_TAG", "performBindViewHolder  展开讲讲 click")
                        // The label falls back in order: optAfterClickCont, then optCont, then a
                        // fixed default. For example, a null optAfterClickCont with an optCont of
                        // "X" gives "X".
                        val btnName =
                            item.content?.button?.optAfterClickCont ?: item.content?.button?.optCont ?: "展开讲讲"
                        // The button object is passed along with the message and label, and it may
                        // be null.
                        dispatchEvent(PhotoTransCardItem2(item.baseCardMsg, btnName, item.content?.button))
                    }
                }
                val layoutParams = holder.photo_trans_voice_action_bar_container.layoutParams

                val params = layoutParams as? ConstraintLayout.LayoutParams

                if (params != null) {
                    // 没有按键,缩小展示/避免遮挡（注意播放按键在左下角）
                    params.matchConstraintMinWidth = (if(!otherButtonVisible) 150 else 250).dpToPx()
                    // Reassigning layoutParams makes the new minimum width (150dp without the
                    // button, 250dp with it) take effect.
                    holder.photo_trans_voice_action_bar_container.layoutParams = params
                }

                if(RichTextChecker.isValid(item.content?.text)){
                    // If the text is not valid rich text, the bar stays hidden, yet feedback and
                    // the play button are still updated.
                    holder.photo_trans_voice_action_bar_container.show()
                }
                holder.photo_trans_voice_action_bar_container.showFeedback(item.baseCardMsg.getFeedbackState(), buildFeedbackMenu(item.baseCardMsg))
                holder.photo_trans_voice_action_bar_container.refreshPlayButton()
            }
        )
    }

    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // Returning this binder's cardType claims the message, and returning null declines it.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.MountSelect
            && message.isSystemSender()
        ) {
            cardType
        } else {
            null
        }
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): KotlinViewHolder {
        // The view is not attached to the parent here, because the holder's container adds it
        // later.
        val view = inflater.inflate(
            2131624528,
            parent,
            false
        )
        return KotlinViewHolder(view)
    }

    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        // The stream text view is the only selectable text. The result is null when the streaming
        // ability or its text view is absent.
        return holder.cardStreamingWidget.getStreamingAbility()?.getStreamTextView()?.let {
            listOf(SelectTextInfo(it))
        }
    }

    companion object
}
