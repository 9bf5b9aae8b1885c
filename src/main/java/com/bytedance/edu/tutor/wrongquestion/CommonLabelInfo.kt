/*
 * Carries one tag-panel section: an optional title, its option type and option list, and nullable
 * subject, grade, term and book id.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOption
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType

/**
 * isFold is the only var, so folding can be toggled in place; it still takes part in equals and
 * hashCode.
 */
data class CommonLabelInfo(
  val title: String?,
  val type: WrongQuestionTagPanelOptionType,
  val labels: List<WrongQuestionTagPanelOption>?,
  var isFold: Boolean,
  val subject: Subject?,
  val grade: Grade?,
  val term: Term?,
  val bookId: Long?
)
