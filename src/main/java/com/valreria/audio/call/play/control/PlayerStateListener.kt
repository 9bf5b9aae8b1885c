/*
 * Receives play-queue status updates as PlayQueueData objects.
 */
package com.valreria.audio.call.play.control

import com.valreria.audio.call.play.PlayQueueData

interface PlayerStateListener {

    fun onStatus(data: PlayQueueData)
}
