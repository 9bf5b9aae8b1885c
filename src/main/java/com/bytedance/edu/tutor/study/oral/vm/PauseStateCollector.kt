/*
 * Maps each pause value onto the view model's timer. The state is read only when a value arrives,
 * so a later state change alone does not switch the timer.
 */
package com.bytedance.edu.tutor.study.oral.vm

import com.bytedance.edu.tutor.study.oral.vm.PracticeState as OralPracticeState

/**
 * 暂停状态与计时器状态的绑定
 * 处于PendingState且未暂停时开始计时
 * 其余情况停止计时
 */
class PauseStateCollector(private val model: OralPracticeViewModel) {
    suspend fun invoke(paused: Boolean) {

        if ((model.stateFlow.value is OralPracticeState.PendingState) &&
            !paused
        ) model.startTimer()
        else model.stopTimer()
    }
}
