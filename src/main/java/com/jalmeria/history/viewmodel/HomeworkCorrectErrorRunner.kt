/*
 * Handles a failed homework-correction history load by posting NET_ERROR to the shared view model,
 * then logging a fixed message without the throwable.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.placeholder.LoadResult

internal class HomeworkCorrectErrorRunner(
  private val viewModel: HistorySingleViewModel
) {
  suspend fun runSuspendError(throwable: Throwable) {
    viewModel.loadResultData.postValue(LoadResult.NET_ERROR)
    TutorLogger.e(TAG, "[getHomeworkCorrect] fail")
  }

  companion object {

    private const val TAG = "HistorySingleViewModel"
  }
}
