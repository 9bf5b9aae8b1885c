/*
 * Builds an instance id by appending the milliseconds elapsed since boot to a fixed prefix, for
 * example single-instance-123456.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.os.SystemClock

private object SingleInstanceIdFactory : () -> String {
  override fun invoke() = generateInstanceId()

  private fun generateInstanceId() = "single-instance-${SystemClock.elapsedRealtime()}"
}
