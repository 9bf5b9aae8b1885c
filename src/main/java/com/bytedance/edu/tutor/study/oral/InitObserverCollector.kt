/*
 * Forwards each collected PracticeState to the activity's renderState unchanged.
 */
package com.bytedance.edu.tutor.study.oral

import com.bytedance.edu.tutor.study.oral.vm.PracticeState

internal class CombinedTimerSlotCollector(private val activity: OralPracticeActivity) {
    suspend fun collect(practiceState: PracticeState) {
        activity.renderState(practiceState)
    }
}
