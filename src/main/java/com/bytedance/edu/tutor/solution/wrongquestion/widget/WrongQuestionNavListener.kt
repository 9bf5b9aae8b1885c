/*
 * Callback for the previous and next buttons of the question navigation widget.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

interface WrongQuestionNavListener {

    fun onPrevClick()

    fun onNextClick()
}
