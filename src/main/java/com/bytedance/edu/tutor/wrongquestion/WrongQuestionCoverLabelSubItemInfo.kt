/*
 * Pairs one tag panel option with a mutable flag recording whether it is selected.
 */
package com.bytedance.edu.tutor.wrongquestion

import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOption

data class WrongQuestionCoverLabelSubItemInfo(val label: WrongQuestionTagPanelOption, var isSelected: Boolean)
