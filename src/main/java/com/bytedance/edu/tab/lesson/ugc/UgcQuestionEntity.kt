/*
 * One question, with its id, title and select type, and the raw Opt options it offers.
 */
package com.bytedance.edu.tab.lesson.ugc

import androidx.annotation.Keep
import hippo.message.ai_tutor_im.message.kotlin.AiLessonUgcAskSelectType
import hippo.message.ai_tutor_im.message.kotlin.Opt

@Keep
data class UgcQuestionEntity(val questionId: String,
                             val title: String,
                             val selectType: AiLessonUgcAskSelectType,
                             val options: List<Opt>)
