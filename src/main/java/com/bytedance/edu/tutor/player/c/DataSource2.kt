/*
 * Describes a playable source: its media value, cover, start offset and whether it is audio.
 */
package com.bytedance.edu.tutor.player.c

interface DataSource2<T> {
    val isAudio: Boolean
        get() = false
    val startTime: Long
        get() = 0L
    fun getVideoUri(): T
    val coverUri: String

    fun resetStartTime(startTime:Long){

    }
}
