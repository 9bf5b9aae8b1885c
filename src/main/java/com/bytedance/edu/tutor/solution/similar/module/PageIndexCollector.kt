/*
 * Reacts to each index emitted by the module's current-index flow. It scrolls the pager to that
 * page with animation, then resets the pager's bottom margin depending on whether the entry at
 * that position in solutionInfos is a similar question.
 */
package com.bytedance.edu.tutor.solution.similar.module

import android.view.ViewGroup
import com.bytedance.edu.tutor.tools.dpToPx
import com.ss.android.agilelogger.ALog
import hippo.model.model_exercise.kotlin.QuestionSourceType
import kotlinx.coroutines.flow.FlowCollector

internal class PageIndexCollector(
  private val module: SimilarUIContainerModule
) : FlowCollector<Int> {
  override suspend fun emit(value: Int) {
    handleIndexChange(value)
  }

  private fun handleIndexChange(index: Int) = module.run {
    ALog.i("[similar_page][SimilarUIContainerModule]", "indexChangeEvent collect: $index.")
    // Skips the animated scroll when the pager already shows this index.
    if (index != pager?.currentItem) {
      pager?.setCurrentItem(index, true)
    }

    val mutableList = similarViewModel.solutionInfos.values.toMutableList()
    // An index of -1, or one past the end of the list, leaves the margin unchanged.
    if (index >= 0 && index < mutableList.size) {
      val isSimilar = mutableList[index].questionSourceType != null && mutableList[index].questionSourceType == QuestionSourceType.SimilarQuestion.value
      pager?.layoutParams?.let { layoutParams ->
        if (layoutParams is ViewGroup.MarginLayoutParams) {
          if (isSimilar) {
            layoutParams.bottomMargin = primaryDimension.toInt() + 24.dpToPx()
          } else {
            layoutParams.bottomMargin = 24.dpToPx()
          }
          // Reassigning layoutParams makes the pager apply the changed margin.
          pager?.layoutParams = layoutParams
        }
      }
    }
  }
}
