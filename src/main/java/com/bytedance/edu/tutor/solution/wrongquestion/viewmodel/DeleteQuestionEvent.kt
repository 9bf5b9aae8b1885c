/*
 * Defines three values, START, SUCCESS and FAIL, for reporting question deletion.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

enum class DeleteQuestionEvent {
    START, SUCCESS, FAIL
}
