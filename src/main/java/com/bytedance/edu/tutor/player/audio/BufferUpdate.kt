/*
 * A PlayerEvent subtype carrying one integer progress value and nothing else.
 */
package com.bytedance.edu.tutor.player.audio

class BufferUpdate(val progress: Int) : PlayerEvent()
