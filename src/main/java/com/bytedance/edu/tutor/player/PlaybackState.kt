/*
 * Holds mutable playback flags, values starting at -1, and status and progress listeners with a
 * time per progress listener; clearCallbacks empties only the three listener collections.
 */
package com.bytedance.edu.tutor.player

class PlaybackState {
  var paused = false
  var looping = false
  var muted = false
  var fullscreen = false
  var lastPosition = -1L
  var playbackRate = -1.0f
  var scale = -1.0f
  var autoPlay = true
  var events = ArrayList<VideoStatusListener>()
  var updateListeners = ArrayList<ProgressListener>()
  var updateTimes = HashMap<ProgressListener, Long>()

  fun clearCallbacks() {
    events.clear()
    updateListeners.clear()
    updateTimes.clear()
  }
}
