/*
 * Holds bottom-sheet state in a ViewModel. setTargetState posts requested states to
 * currentTargetState, and setCurrentState posts settled states to currentState. Visibility goes
 * out through visibleLiveData. The remaining fields and the offset listeners are plain mutable
 * state that callers read and write directly.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.flow.MutableSharedFlow

class BottomSheetStateDispatcher: ViewModel() {
    var state: Int = BottomSheetBehavior.STATE_EXPANDED
    val currentTargetState = MutableLiveData<Int>()
    val currentState = MutableLiveData<Int>()
    var offset = 0F
    val durationMs = 200L
    var isSheetVisible = false
    var isExpanded = false
    var isHalfExpanded = false
    var peekRatio = 0F
    var lastStateIndex = 0
    val visibleLiveData = MutableLiveData<Boolean>()
    val listeners: MutableList<OffsetListener> = mutableListOf()
    val stateFlow: MutableSharedFlow<Int> = MutableSharedFlow()

    var isDraggable = true
    var isHideable = true
    /** True while the correction overview shows over the sheet. */
    var isCancelable = false

    val stateMap = mutableMapOf<Int, Int>()

    /**
     * The request is dropped when it equals the last state recorded by setCurrentState. Because
     * state starts as STATE_EXPANDED, asking for STATE_EXPANDED before any setCurrentState call
     * posts nothing.
     */
    fun setTargetState(targetState: Int) {
        if (state == targetState) return
        currentTargetState.value = targetState
    }

    /**
     * Setting the LiveData value must happen on the main thread. Updating state here is what later
     * setTargetState calls compare against.
     */
    fun setCurrentState(targetState: Int) {
        currentState.value = targetState
        state = targetState
    }

    fun setVisible(visible: Boolean) {
        visibleLiveData.value = visible
    }

    fun addListener(listener: OffsetListener) {
        this.listeners.add(listener)
    }

    /**
     * Only the listeners are removed; every state field and LiveData keeps its value.
     */
    fun clear() {
        listeners.clear()
    }

    companion object
}
