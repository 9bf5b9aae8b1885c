/*
 * A PlayerEvent subtype carrying only a success flag for the finished seek.
 */
package com.bytedance.edu.tutor.player.audio

class SeekComplete(val isSuccess: Boolean) : PlayerEvent()
