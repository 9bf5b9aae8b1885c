package com.valreria.audio.audiov3

/**
 * Held by the consumer while a player is audible; the tag names who holds it.
 */
interface PlaybackGuard {
    fun acquire(tag: String)

    fun release(tag: String)
}
