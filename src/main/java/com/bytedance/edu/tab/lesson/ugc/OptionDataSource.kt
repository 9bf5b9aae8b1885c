/*
 * Bundles one UGC interaction card: local and server message ids, the card message, a nullable
 * interaction type, and its questions.
 */
package com.bytedance.edu.tab.lesson.ugc

import androidx.annotation.Keep
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import hippo.message.ai_tutor_im.message.kotlin.AiLessonUgcInteractionType

@Keep
data class OptionDataSource(val msgId: String,
                            val serverMsgId: Long,
                            val baseCardMsg: BaseCardMsg,
                            val interactionType: AiLessonUgcInteractionType?,
                            val questions: List<UgcQuestionEntity>)
