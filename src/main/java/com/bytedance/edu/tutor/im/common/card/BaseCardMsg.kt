/*
 * Holds one chat card's data and classifies it by IMCardType, answering whether the user sent it,
 * whether it is oral, whether it supports voice, and whether streaming should be left uncut.
 * Feedback state prefers FeedbackConfManager's value for the message UUID over the stored one.
 */
package com.bytedance.edu.tutor.im.common.card

import com.bytedance.edu.tutor.im.model.model.FeedbackConfManager
import com.bytedance.edu.tutor.im.common.card.widgets.FeedBackIconState
import com.bytedance.im.core.history.ImMessage
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.TextType

/**
 * As a data class, its equality and copy cover all ten fields, each of which defaults to null or
 * an unknown/None value.
 */
data class BaseCardMsg(
        val content: String? = null,
        val type: IMCardType = IMCardType.UNKNOWN,
        val mountWidget: MountWidget? = null,
        val message: ImMessage? = null,
        val feedBackIconState: FeedBackIconState = FeedBackIconState.None,
        val cardExt: CardExt? = null,
        val serverCardType: Int = CardType.Unknown.value,
        val transferEntity: TransferEntity? = null,
        val textRenderType: TextType = TextType.Unknown,
        val attachment: Attachment? = null
) {
    /**
     * Only the four USER_ types listed count as user-sent; USER_RICH_TEXT and
     * USER_COMPLEX_TEXT_SPEECH also count as oral cards below.
     */
    fun isSendByUser(): Boolean {
        return when (type) {
            IMCardType.USER_RICH_TEXT,
            IMCardType.USER_SINGLE_IMAGE,
            IMCardType.USER_TEXT_SPEECH,
            IMCardType.USER_COMPLEX_TEXT_SPEECH -> true
            else -> false
        }
    }

    fun isOralCard(): Boolean {
        return when (type) {
            IMCardType.USER_RICH_TEXT,
            IMCardType.USER_COMPLEX_TEXT_SPEECH,
            IMCardType.AI_COLD_START,
            IMCardType.AI_TOPIC_DISTRIBUTION,
            IMCardType.AI_WARM_UP_MESSAGE,
            IMCardType.AI_PRACTICE_MESSAGE,
            IMCardType.AI_BLANK,
            IMCardType.SYSTEM_TEXT,
            IMCardType.AI_RICH_TEXT,
            IMCardType.AI_LOADING -> true
            else -> false
        }
    }

    /**
     * Yields an empty string when no ImMessage is attached.
     */
    fun msgUUID() = message?.uuid ?: ""

    fun isSupportVoiceMsg(): Boolean = type == IMCardType.AI_RICH_TEXT
            || type == IMCardType.AI_TEXT_SPEECH
            || type == IMCardType.AI_MEDIA_MIX
            || type == IMCardType.AI_SELECT
            || type == IMCardType.AI_QUESTION_STEM
            || type == IMCardType.AI_HYPER_LINK
            || type == IMCardType.AI_COMPLEX_SELECT
            || type == IMCardType.AI_COLD_START
            || type == IMCardType.AI_TOPIC_DISTRIBUTION
            || type == IMCardType.AI_WARM_UP_MESSAGE
            || type == IMCardType.AI_PRACTICE_MESSAGE

    /**
     * A FeedbackConfManager entry is mapped onto FeedBackIconState by enum name, so both enums
     * need matching names or valueOf throws; with no entry, the stored feedBackIconState is used.
     */
    fun getFeedbackState(): FeedBackIconState = FeedbackConfManager.getIconState(msgUUID())?.let { FeedBackIconState.valueOf(it.name) } ?: this.feedBackIconState

    fun shouldNotInterceptStream(): Boolean {
        return type == IMCardType.AI_COMBINED_QA
    }
}
