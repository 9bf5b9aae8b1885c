/*
 * Playback control contract covering data source options, prepare, start, pause, stop, reset and
 * release, seeking, and getters and setters for looping, volume, mute, speed and auto-play.
 */
package com.bytedance.edu.tutor.player.playback

import com.bytedance.edu.tutor.player.source.DataSource

interface PlayerControls {

    fun setOptions(dataSource: DataSource<*>)

    fun prepare2()

    fun start()

    fun pause2()

    fun stop2()

    fun release()

    fun reset()

    fun isPlaying(): Boolean

    fun seekTo2(position: Long)

    fun getCurrentPosition(): Long

    fun getDuration2(): Long

    fun setLooping2(looping: Boolean)

    fun isLooping2(): Boolean

    fun setVolume2(volume: Float)

    fun setMuted(muted: Boolean)

    /**
     * 设置播放速度
     */
    fun setSpeed(speed: Float)

    fun getSpeed(): Float

    fun isPrepared(): Boolean
    fun setAutoPlay(play: Boolean)
}
