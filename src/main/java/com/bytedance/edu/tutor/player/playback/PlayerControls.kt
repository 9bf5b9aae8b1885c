package com.bytedance.edu.tutor.player.playback

import com.bytedance.edu.tutor.player.source.DataSource

interface PlayerControls {

    /**
     * Accepts a DataSource with any type argument.
     */
    fun setOptions(dataSource: DataSource<*>)

    fun prepare()

    fun start()

    fun pause()

    fun stop()

    fun release()

    fun reset()

    fun isPlaying(): Boolean

    /**
     * Position uses the same Long unit as getCurrentPosition and getDuration.
     */
    fun seekTo(position: Long)

    fun getCurrentPosition(): Long

    fun getDuration(): Long

    fun setLooping(looping: Boolean)

    fun isLooping(): Boolean

    fun setVolume(volume: Float)

    fun setMuted(muted: Boolean)

    /**
     * 设置播放速度
     */
    fun setSpeed(speed: Float)

    fun getSpeed(): Float

    fun isPrepared(): Boolean
    fun setAutoPlay(play: Boolean)
}
