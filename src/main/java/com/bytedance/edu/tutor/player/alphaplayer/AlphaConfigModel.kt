/*
 * Holds the portrait and landscape video settings parsed from the JSON config; either may be null.
 */
package com.bytedance.edu.tutor.player.alphaplayer

data class AlphaConfigModel(
    val portrait: VideoItem?,
    val landscape: VideoItem?
)
