/*
 * Builds a SpeedPair from a rate and a speed name, with paired MethodCollector calls around the
 * construction.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector

object SpeedPairFactory {
  @JvmStatic
  fun createPair(
    rate: Float,
    speedName: String,
  ): SpeedPair {
    MethodCollector.i(2735)
    val speedPair = SpeedPair(rate, speedName)
    MethodCollector.o(2735)
    return speedPair
  }
}
