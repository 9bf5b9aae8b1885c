package com.bytedance.edu.tutor.player

interface ProgressListener {
  /**
   * PlaybackState keeps the last time given to each listener in updateTimes.
   */
  fun onUpdate(
    time: Long
  )
}
