/*
 * Holds the input bar's expanded flag as LiveData, starting at false.
 */
package com.bytedance.edu.tutor.solution.inputbar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ChatSolutionInputBarViewModel: ViewModel() {
    var isExpanded = MutableLiveData<Boolean>(false)
}
