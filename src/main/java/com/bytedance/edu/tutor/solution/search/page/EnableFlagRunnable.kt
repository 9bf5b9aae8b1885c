/*
 * Stateless callback that turns on the shared enable flag store each time it runs.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.solution.SolutionSettings

/**
 * 启用 flag 的回调
 */
object EnableFlagRunnable : () -> Unit {
  override fun invoke() {
    SolutionSettings.enableFlagStore.setEnabled(true)
  }
}
