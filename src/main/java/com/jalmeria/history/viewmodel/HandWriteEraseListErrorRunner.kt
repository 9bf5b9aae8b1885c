/*
 * Handles a failed hand-write erase history load by logging the throwable under the shared tag,
 * then posting NET_ERROR to the view model.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.placeholder.LoadResult

internal class HandWriteEraseListErrorRunner(
  private val viewModel: HistorySingleViewModel
) {

  suspend fun runSuspendError(throwable: Throwable) {
    TutorLogger.e(TAG, "[getHandWriteEraseHistoryList] error=${throwable}")
    viewModel.loadResultData.postValue(LoadResult.NET_ERROR)
  }

  companion object {

    private const val TAG = "HistorySingleViewModel"
  }
}
