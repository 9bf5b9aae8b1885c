/*
 * Supplies the current VideoPlayer, or null when none is available.
 */
package com.bytedance.edu.tutor.player.playback

interface PlayerProvider {
    fun getPlayer(): VideoPlayer?
}
