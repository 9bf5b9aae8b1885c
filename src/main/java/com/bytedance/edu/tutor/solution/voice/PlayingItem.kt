package com.bytedance.edu.tutor.solution.voice

/**
 * The list item whose answer is being read aloud, by its adapter position, so that it can be
 * redrawn when playing stops.
 */
data class PlayingItem(val position: Int)
