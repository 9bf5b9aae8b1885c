/*
 * Contract for a slide or seek control: attachTo places it in a container, setVideoDuration and
 * seekTo position it, and setListener registers a ProgressCallback for progress and time updates.
 */
package com.bytedance.edu.tutor.mediaTool.video.service

import android.view.ViewGroup

interface SlideController {
    /**
     * onSlideStart and onPositionChanged have empty default bodies, so implementers may skip them;
     * the other four members must be implemented.
     */
    interface ProgressCallback{
        fun onSlideStart(){

        }

        fun onProgressChanged(progress: Int)

        fun onSeekRangeChanged(startMs: Int, endMs: Int)

        fun onPositionChanged(currentMs: Int, endMs: Int, positionType: SlidePositionType){

        }

        fun onSeekTo(positionMs: Long)

        fun onTimeUpdate(buffer: Long ,currentMs: Long, remainMs: Long)

    }

    fun show()
    fun setPlaybackRate(speed: Float)
    fun seekTo(timeMs: Long)

    fun attachTo(container: ViewGroup)

    fun setListener(callback: ProgressCallback?)

    fun release()

    fun setVideoDuration(duration: Long)
}
