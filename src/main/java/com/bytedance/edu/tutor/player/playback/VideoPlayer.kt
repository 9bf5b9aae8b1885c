/*
 * Extends the playback controls with rendering targets, a status listener and the video size;
 * isReady defaults to isPrepared unless an implementation overrides it.
 */
package com.bytedance.edu.tutor.player.playback

import android.view.Surface
import android.view.SurfaceHolder
import com.bytedance.edu.tutor.player.VideoStatusListener

interface VideoPlayer : PlayerControls {
    fun setSurface2(surface: Surface)

    fun setDisplay(holder: SurfaceHolder)

    fun setDataSource(listener: VideoStatusListener)

    fun isReady(): Boolean = isPrepared()

    fun getVideoWidth2(): Int

    fun getVideoHeight2(): Int
}
