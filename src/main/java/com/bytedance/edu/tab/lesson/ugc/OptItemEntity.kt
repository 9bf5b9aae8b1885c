/*
 * One option row, with its id, display text and selected flag; the select type defaults to
 * Unknown.
 */
package com.bytedance.edu.tab.lesson.ugc

import androidx.annotation.Keep
import hippo.message.ai_tutor_im.message.kotlin.AiLessonUgcAskSelectType

@Keep
data class OptItemEntity(val id: Int, val text: String, val selectType: AiLessonUgcAskSelectType = AiLessonUgcAskSelectType.Unknown, val isSelected: Boolean)
