package com.bytedance.edu.tutor.solution.exercise.summary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.solution.exercise.summary.model.ExerciseSummaryItem
import com.bytedance.edu.tutor.solution.exercise.summary.model.ExerciseSummaryUiState
import com.bytedance.edu.tutor.solution.exercise.summary.model.ViewModelStatus
import hippo.ai_tutor.api.exercise.kotlin.GetExerciseResultRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.consts.exercise_consts.kotlin.ExerciseItemResultStatus
import kotlinx.coroutines.launch

class ExerciseSummaryViewModel : ViewModel() {

    private var exerciseId: Long = 0L

    private val mutableState: MutableLiveData<ExerciseSummaryUiState> = MutableLiveData()
    val state: LiveData<ExerciseSummaryUiState> = mutableState

    private val mutableItems: MutableLiveData<List<ExerciseSummaryItem>> = MutableLiveData()
    val items: LiveData<List<ExerciseSummaryItem>> = mutableItems

    /**
     * Every call reloads, even when the id is unchanged.
     */
    fun setExerciseId(exerciseId: Long) {
        this.exerciseId = exerciseId
        loadData()
    }

    fun loadData() {
        // 0 means no id was set, so ERROR is reported without sending a request.
        if (this.exerciseId == 0L) {
            mutableState.value = ExerciseSummaryUiState(
                status = ViewModelStatus.ERROR,
                exerciseInfo = null,
                error = IllegalArgumentException("exerciseId is invalid")
            )
            return
        }
        // viewModelScope runs on the main thread, so the state can be set with value rather than
        // postValue.
        viewModelScope.launch {
            mutableState.value = ExerciseSummaryUiState(
                status = ViewModelStatus.LOADING,
                exerciseInfo = null,
                error = null
            )
            try {
                val response = BrisaBexApiService.getExerciseResultSync(
                    GetExerciseResultRequest(exerciseId = exerciseId)
                )
                // A null response and a non-zero statusCode report the same ERROR.
                if (response != null && response.statusInfo.statusCode == 0) {
                    val result = response.exerciseInfo
                    // index is the position in the response, starting at 0. A null item list gives
                    // an empty list.
                    val records = response.exerciseItems?.mapIndexed { index, item ->
                        ExerciseSummaryItem(
                            index = index,
                            status = when (item.resultStatus) {
                                ExerciseItemResultStatus.Correct -> {
                                    ExerciseSummaryItem.Status.CORRECT
                                }
                                ExerciseItemResultStatus.Wrong -> {
                                    ExerciseSummaryItem.Status.WRONG
                                }
                                else -> {
                                    // A null status or any status other than Correct or Wrong is
                                    // shown as SKIPPED.
                                    ExerciseSummaryItem.Status.SKIPPED
                                }
                            },
                            questionId = item.exerciseItemId,
                            similarQuestionRecordId = item.similarQuestionRecordKey?.resultId,
                            similarSearchId = item.similarQuestionRecordKey?.pieceId
                        )
                    } ?: emptyList()
                    // Items are published before the NORMAL state, so state observers can read
                    // them. On ERROR, items keep their last value.
                    mutableItems.value = records
                    mutableState.value = ExerciseSummaryUiState(
                        status = ViewModelStatus.NORMAL,
                        exerciseInfo = result,
                        error = null
                    )
                } else {
                    mutableState.value = ExerciseSummaryUiState(
                        status = ViewModelStatus.ERROR,
                        exerciseInfo = null,
                        error = IllegalStateException("Response model is null")
                    )
                }
            } catch (e: Exception) {
                mutableState.value = ExerciseSummaryUiState(
                    status = ViewModelStatus.ERROR,
                    exerciseInfo = null,
                    error = e
                )
            }
        }
    }

}
