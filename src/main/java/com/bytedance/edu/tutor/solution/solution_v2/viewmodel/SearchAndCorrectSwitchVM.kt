/*
 * Exposes an Int state flow with no replay, so only active collectors see each emitted value.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableSharedFlow

class SearchAndCorrectSwitchVM : ViewModel() {
    val switchState: MutableSharedFlow<Int> = MutableSharedFlow()
}
