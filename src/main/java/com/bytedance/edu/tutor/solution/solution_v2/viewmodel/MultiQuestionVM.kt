/*
 * Holds the latest question-change source; resetChangeSource restores CLICK_TAB.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel

class MultiQuestionVM : ViewModel() {
    var changeSource: ChangeSource = ChangeSource.CLICK_TAB

    fun resetChangeSource() {
        changeSource = ChangeSource.CLICK_TAB
    }

}
