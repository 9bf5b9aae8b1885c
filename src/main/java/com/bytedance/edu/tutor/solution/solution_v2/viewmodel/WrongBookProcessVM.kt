package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

class WrongBookProcessVM : ViewModel() {
    /**
     * No replay, so an index emitted while nothing collects is dropped.
     */
    val indexFlow = MutableSharedFlow<Int>()
}
