package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment

/**
 * Supplies whatever the inset fragment's isAnalysisStreaming returns, reading it fresh on each
 * call instead of caching it.
 */
private class IsAnalysisEndReference(private val receiver: QAChatInsetFragment) : () -> Boolean {
  override fun invoke() = readAnalysisEnd()

  private fun readAnalysisEnd() = receiver.isAnalysisStreaming()
}
