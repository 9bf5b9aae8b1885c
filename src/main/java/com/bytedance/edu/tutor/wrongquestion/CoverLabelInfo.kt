/*
 * Carries a tag-panel section with the same fields as CommonLabelInfo: title, option type,
 * options, fold flag and nullable grade, term, book id and subject.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOption
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType

/**
 * Parameter order differs from CommonLabelInfo (subject comes last), so positional construction
 * must follow this order.
 */
data class CoverLabelInfo(
    val title: String?,
    val type: WrongQuestionTagPanelOptionType,
    val labels: List<WrongQuestionTagPanelOption>?,
    var isFold: Boolean, // 是否折叠
    val grade: Grade?,
    val term: Term?,
    val bookId: Long?,
    val subject: Subject?
)
