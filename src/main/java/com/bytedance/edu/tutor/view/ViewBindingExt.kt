/*
 * Delegates to trackStatusBarHeight on the binding's root; a null owner makes it use the root's
 * view-tree lifecycle owner.
 */
package com.bytedance.edu.tutor.view

import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.bytedance.frameworks.apm.trace.MethodCollector

fun ViewBinding.observeStatusBarHeight(
  owner: LifecycleOwner? = null,
  trackChanges: Boolean = true,
  action: (Int) -> Unit,
) {
  MethodCollector.i(43)
  root.trackStatusBarHeight(owner, trackChanges, action)
  MethodCollector.o(43)
}
