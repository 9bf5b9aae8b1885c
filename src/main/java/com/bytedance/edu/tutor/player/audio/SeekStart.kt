/*
 * A PlayerEvent subtype with no fields, so instances differ only by type.
 */
package com.bytedance.edu.tutor.player.audio

class SeekStart : PlayerEvent()
