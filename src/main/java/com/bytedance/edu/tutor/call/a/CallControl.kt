/*
 * Lets callers add or remove call listeners and read the mute state.
 */
package com.bytedance.edu.tutor.call.a

interface CallControl {

  fun onEvent(listener: CallListener)

  fun removeListener(listener: CallListener)

  val isMuted: Boolean
}
