/*
 * Placeholder row with no children; any two instances count as the same content, whatever their
 * id.
 */
package com.jalmeria.study

data class WrongQuestionMockData(val id: String = "mock") : StudyContentRow(type = StudyContentRowType.WrongQuestionMock, childList = null) {
    override fun areContentsTheSame(other: Any?): Boolean {
        return other is WrongQuestionMockData
    }
}
