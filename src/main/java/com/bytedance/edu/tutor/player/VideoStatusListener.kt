/*
 * Callback invoked when a video's status changes, with the affected data holder.
 */
package com.bytedance.edu.tutor.player

interface VideoStatusListener {
  fun onVideoStatusChanged(
    dataHolder: PlayerDataHolder
  )
}
