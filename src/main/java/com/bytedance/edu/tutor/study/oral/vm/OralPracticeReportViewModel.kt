/*
 * Loads one oral-calculation exercise report and exposes it as a state flow of Loading, Empty or
 * Success. initReport must run before loadReport, because it sets the report id used in the
 * request and, when persistence is requested, creates the cache that supplies per-question
 * feedback files. loadReport fetches on the IO dispatcher, turns each exercise item into a
 * ReportQuestionItem and emits the result. getReportParams and getExercise read whatever state is
 * current. The cache is released and destroyed when the view model is cleared.
 */
package com.bytedance.edu.tutor.study.oral.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.study.oral.model2.ReportQuestionItem
import com.bytedance.edu.tutor.study.util.OralQuestionParseHelper
import com.bytedance.edu.tutor.tools.context
import com.ss.android.agilelogger.ALog
import hippo.oral_cal.api.kotlin.GetOralCalExerciseReportRequest
import hippo.oral_cal.api.kotlin.OralCalExercise
import hippo.oral_cal.api.kotlin.OralCalExerciseItem
import hippo.oral_cal.api.kotlin.rpc.OralCalApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class OralPracticeReportViewModel: ViewModel() {
    sealed class ReportState {
        class Success(val data: OralCalExercise, val questionList: List<ReportQuestionItem>) : ReportState()
        object Empty : ReportState()
        object Loading : ReportState()
    }

    /**
     * Starts as Loading so collectors see a loading state before any request runs.
     */
    private val reportState = MutableStateFlow<ReportState>(ReportState.Loading)
    val reportStateFlow: StateFlow<ReportState> = reportState

    /**
     * Stays 0 until initReport is called; loadReport sends whatever value is here.
     */
    private var reportId: Long = 0
    private var reportCache: OralReportCache? = null

    fun initReport(reportId: Long, persist: Boolean) {
        this.reportId = reportId
        if (persist) {
            reportCache = OralReportCache(context(), reportId)
        }
    }

    fun getReportParams(): Map<String, Any?> {
        // Only a Success state yields parameters; Loading and Empty give an empty map.
        return when (val state = reportState.value) {
            is ReportState.Success -> {
                state.data.let {
                    mapOf(
                        "knowledge_point_id" to it.pointId,
                        "knowledge_point_name" to it.pointName,
                        "knowledge_question_num" to it.questionCount
                    )
                }
            }
            else -> mutableMapOf()
        }
    }

    fun loadReport() {
        // Resetting to Loading first makes a reload show loading instead of the previous report.
        reportState.value = ReportState.Loading
        viewModelScope.launch {
            val state = withContext(Dispatchers.IO) {
                val result = kotlin.runCatching {
                    OralCalApiService.getOralCalExerciseReportSync(GetOralCalExerciseReportRequest(reportId))
                }.onFailure {
                    ALog.e(TAG, "load report error", it)
                }.getOrNull()
                val exercise = result?.oralCalExercise
                if (exercise == null) {
                    ReportState.Empty
                } else {
                    val questionList = mapExerciseItemList(exercise.oralCalExerciseItems)
                    if (questionList == null)
                        ReportState.Empty
                    else
                        ReportState.Success(exercise, questionList)
                }
            }
            reportState.emit(state)
        }
    }

    private suspend fun mapExerciseItemList(exerciseItems: List<OralCalExerciseItem>): List<ReportQuestionItem> {
        // Copied to a local so the smart cast to non-null holds inside the lambda, which a mutable
        // property would not allow.
        val cache = reportCache
        return exerciseItems.map {
            val question = OralQuestionParseHelper.parseOralQuestion(it.itemContent)
            val reportItem = ReportQuestionItem(it, question, it.isCorrect)
            // Analysis uses the first non-null image URL, or null when there is none.
            reportItem.analysis = it.imageUrls.filterNotNull().firstOrNull()
            if (cache != null) {
                reportItem.feedback = cache.getFile(it.index)?.absolutePath
            }
            reportItem
        }
    }

    fun getExercise(): OralCalExercise? {
        return (reportState.value as? ReportState.Success)?.data
    }

    override fun onCleared() {
        super.onCleared()
        reportCache?.release()
        reportCache?.destroy()
    }

    companion object {
        private const val TAG = "OralPra-ReportViewModel"
    }
}
