/*
 * Collects integer indexes from a flow, logs each one, and moves the module's pager to that index.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.module

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class IndexChangeCollector(private val module: WrongQuestionContainerModule) :
    FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        collectIndex(value)
    }

    suspend fun collectIndex(index: Int) {
        ALog.i("[wrong_question][container_module]", "indexChangeEvent collect: $index.")
        // When pager is null, the index is logged but dropped; no range check happens here.
        module.pager?.setCurrentItem(index)
    }
}
