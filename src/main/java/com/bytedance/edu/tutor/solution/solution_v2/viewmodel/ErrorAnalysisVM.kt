/*
 * Holds shared error-analysis state: a replayed stream of infos, a concurrent map keyed by Long,
 * and an event stream fed by requestErrorAnalysisStream.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow

class ErrorAnalysisVM : ViewModel() {
    /**
     * Replays the last 30 infos to each new collector.
     */
    val infoFlow = MutableSharedFlow<ErrorAnalysisInfo>(30)

    val errorAnalysisInfos = ConcurrentHashMap<Long, ErrorAnalysisInfo>()
    /**
     * A replay of one lets a late collector still receive the latest request.
     */
    val eventFlow = MutableSharedFlow<BaseQuestionEvent>(1)

    fun requestErrorAnalysisStream(questionId: Long?, resultId: Long?, pieceId: Long?) {
        viewModelScope.safeLaunch {
            eventFlow.emit(BaseQuestionEvent(questionId, resultId, pieceId))
        }
    }
}
