/*
 * Declares the component contract a video player host provides. It covers cover-image loading and
 * the log switch that the engine log setup reads. It also exposes the current video URL, playback
 * state and release of all resources. Listeners registered through it get foreground and
 * background callbacks.
 */
package com.bytedance.edu.tutor.player.video_util

import android.app.Activity
import android.widget.ImageView
import com.bytedance.edu.tutor.component.Component

interface VideoPlayerControl : Component {

    interface PlayerListener{

        fun onEnterForeground()

        /**
         * isChangingConfig tells that the activity only changes its configuration.
         */
        fun onEnterBackground(activity: Activity,isChangingConfig:Boolean)
    }

    fun loadCover(imageView: ImageView, coverUrl: String, width: Int, height: Int)

    /**
     * 返回是否需要开启日志
     */
    fun isLogEnabled():Boolean

    fun getVideoUrl():String

    /**
     * 当前是否正在播放中
     */
    fun isPlaying():Boolean

    /**
     * 释放所有资源
     */
    fun release()

    fun addListener(listener: PlayerListener)

    fun removeListener(listener: PlayerListener)
}
