package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionSSEParams
import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionSearchStreamingPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.StreamApiCallBlock
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class StreamingVM : ViewModel() {

    /**
     * Keeps the last 30 items so a collector that subscribes late still gets them.
     */
    val infoFlow = MutableSharedFlow<BaseInfo>(
        replay = 30
    )

    val startEventFlow = MutableSharedFlow<SSEStartEvent>(
        replay = 1
    )
    val recommendQuestionFlow = MutableStateFlow<RecommendQuestionInfo?>(null)

    /**
     * No replay, so an error emitted while nothing collects is lost.
     */
    val errorEventFlow = MutableSharedFlow<SSEErrorEvent>()

    val similarErrorEventFlow = MutableSharedFlow<SimilarSSEErrorEvent>()

    private val stringSetMap = ConcurrentHashMap<Long, HashSet<String>>()

    fun addString(id: Long?, string: String?) {
        // A null id or a null or empty string is ignored, and duplicates collapse into one set
        // entry.
        if (id == null || string.isNullOrEmpty()) {
            return
        }
        val strings = stringSetMap[id] ?: HashSet()
        strings.add(string)
        stringSetMap[id] = strings
    }

    fun getStrings(id: Long?): HashSet<String>? = stringSetMap[id]

    /** The api block that requests one question's result stream and hands its events to the presenter. */
    fun requestQuestionStream(
        presenter: QuestionSearchStreamingPresenter,
        scope: CoroutineScope,
        detectionId: Long,
        pieceId: Long,
        resultId: Long,
        params: QuestionSSEParams,
        extraId: Long?
    ): (ViewModelApiScope) -> Unit = StreamApiCallBlock(presenter, resultId, detectionId, pieceId, params, scope, extraId)
}
