/*
 * Reports any failure of a translate-history load by posting NET_ERROR to the view model's load
 * state.
 */
package com.jalmeria.history.viewmodel

import com.edu.tutor.guix.placeholder.LoadResult

class TranslateHistoryErrorHandler(private val viewModel: HistorySingleViewModel) : suspend (Throwable) -> Unit {
  override suspend fun invoke(throwable: Throwable) {
    viewModel.loadResultData.postValue(LoadResult.NET_ERROR)
  }
}
