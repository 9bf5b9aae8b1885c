/*
 * Adds a child after detaching it from any current parent, avoiding addView's error for a child
 * that already has one.
 */
package com.bytedance.edu.tutor.view

import android.view.View
import android.view.ViewGroup
import com.bytedance.frameworks.apm.trace.MethodCollector

fun ViewGroup.addViewSafely(child: View, params: ViewGroup.LayoutParams) {
  MethodCollector.i(96)
  child.detachFromParent()
  addView(child, params)
  MethodCollector.o(96)
}

fun ViewGroup.addViewSafely(child: View, index: Int, params: ViewGroup.LayoutParams) {
  MethodCollector.i(191)
  // A child already in this group is removed first, so index counts positions without it.
  child.detachFromParent()
  addView(child, index, params)
  MethodCollector.o(191)
}
