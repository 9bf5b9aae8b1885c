/*
 * Control reasons carrying the negative integer values -1 and -2.
 */
package com.bytedance.edu.tutor.live.data

enum class LiveTutorControlReason(val value: Int) {
  RESTART_LEARN(-1),
  UPDATE_SPEED(-2);
}
