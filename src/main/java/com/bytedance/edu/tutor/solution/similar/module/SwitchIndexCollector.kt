/*
 * Forwards each zero-based index from the current-index flow to the title widget as a one-based
 * position; nothing happens while titleWidget is null.
 */
package com.bytedance.edu.tutor.solution.similar.module

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class SwitchIndexCollector(
  private val module: SwitchTitleModule
) : FlowCollector<Int> {
  override suspend fun emit(index: Int) {
    handleIndexChange(index)
  }

  private fun handleIndexChange(index: Int) {
    ALog.i(
      "[similar_page][SimilarQuestionTitleModule]",
      "indexChangeEvent collect: $index."
    )
    module.titleWidget?.updateCurrentIndex(index + 1)
  }
}
