/*
 * Builds an AsyncDiffWrapper for oldList and newList in the given scope, hands it to onCommitted,
 * and only then submits it to this RecyclerView with the sync flag.
 */
package com.bytedance.edu.tutor.view

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.frameworks.apm.trace.MethodCollector
import kotlinx.coroutines.CoroutineScope

fun <T1 : Any> RecyclerView.submitDiff(
  coroutineScope: CoroutineScope,
  oldList: List<T1>,
  newList: List<T1>,
  sync: Boolean = true,
  onCommitted: ((AsyncDiffWrapper<T1>) -> Unit)? = null
) {
  MethodCollector.i(89)
  val asyncDiffWrapper = AsyncDiffWrapper<T1>(coroutineScope, oldList, newList)
  onCommitted?.invoke(asyncDiffWrapper)
  asyncDiffWrapper.submitList(this, sync)
  MethodCollector.o(89)
}
