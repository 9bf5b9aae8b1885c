/*
 * Gives each loading stage an Int step: 1 to 4, and 999 for SubAgent.
 */
package com.bytedance.edu.tutor.livetutor.data

enum class LiveTutorLoadingStep(val step: Int) {
  Loading1(1),
  Loading2(2),
  Loading3(3),
  Loading4(4),
  SubAgent(999)
}
