/*
 * Marks a failed general-vision history load as NET_ERROR on the shared view model, ignoring the
 * throwable.
 */
package com.jalmeria.history.viewmodel

import com.edu.tutor.guix.placeholder.LoadResult

internal class GeneralVisionListErrorRunner(
  private val viewModel: HistorySingleViewModel
) {
  suspend fun runSuspendError(throwable: Throwable) {
    viewModel.loadResultData.postValue(LoadResult.NET_ERROR)
  }
}
