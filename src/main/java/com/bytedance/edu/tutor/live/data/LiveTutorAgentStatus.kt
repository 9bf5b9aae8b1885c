/*
 * Three status values for a live tutor agent, with no data attached.
 */
package com.bytedance.edu.tutor.live.data

enum class LiveTutorAgentStatus {
  Idle,
  Activated,
  Deactivated
}
