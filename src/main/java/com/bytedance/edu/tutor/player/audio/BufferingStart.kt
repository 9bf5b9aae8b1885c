/*
 * A PlayerEvent subtype carrying three integers: reason, afterFirstFrame and action.
 */
package com.bytedance.edu.tutor.player.audio

class BufferingStart(val reason: Int, val afterFirstFrame: Int, val action: Int): PlayerEvent()
