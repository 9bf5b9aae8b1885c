/*
 * Computes the pause flag from the state and two booleans without side effects; for example,
 * PendingState with both flags true still gives false.
 */
package com.bytedance.edu.tutor.study.oral.vm

import com.bytedance.edu.tutor.study.oral.vm.PracticeState as OralPracticeState

/**
 * 是否处于暂停
 * 状态为TransientState且任一暂停条件成立时视为暂停
 */
class IsPausedFlow internal constructor() : suspend (OralPracticeState, Boolean, Boolean) -> Boolean {

    override suspend fun invoke(p1: OralPracticeState, p2: Boolean, p3: Boolean): Boolean {
        return p1 is OralPracticeState.TransientState && (p2 || p3)
    }
}
