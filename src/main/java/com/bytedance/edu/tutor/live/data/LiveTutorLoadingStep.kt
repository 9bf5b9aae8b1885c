/*
 * Loading step numbers. SubAgent uses 999, which keeps it apart from the sequential steps 1 to 3.
 */
package com.bytedance.edu.tutor.live.data

enum class LiveTutorLoadingStep(val step: Int) {
  Loading1(1),
  Loading2(2),
  Loading3(3),
  SubAgent(999)
}
