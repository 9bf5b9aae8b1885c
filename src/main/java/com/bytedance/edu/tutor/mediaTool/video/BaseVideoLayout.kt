/*
 * A player view that holds the host activity and two listener lists, and forwards most queries
 * straight to the inner videoView through player extension functions. Subclasses fill
 * videoStatusListeners and videoProgressListeners, then call applyListeners to register them on
 * the inner view. CommonVideoLayout empties both lists in setDataSource, so entries added before
 * that call are lost unless they were applied first.
 */
package com.bytedance.edu.tutor.mediaTool.video

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.activity.ComponentActivity
import com.bytedance.edu.tutor.player.ProgressListener
import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.VideoPlayerView
import com.bytedance.edu.tutor.player.VideoStatusListener
import com.bytedance.edu.tutor.player.addPlayerListener
import com.bytedance.edu.tutor.player.addProgressListener
import com.bytedance.edu.tutor.player.event.PlayerEventListener
import com.bytedance.edu.tutor.player.getBitrate
import com.bytedance.edu.tutor.player.getCurrentFrame
import com.bytedance.edu.tutor.player.getCurrentPosition
import com.bytedance.edu.tutor.player.getDuration
import com.bytedance.edu.tutor.player.isPlaying
import com.bytedance.edu.tutor.player.isPrepared
import com.bytedance.edu.tutor.player.pausePlayer
import com.bytedance.edu.tutor.player.setAutoPlay
import com.bytedance.edu.tutor.tools.ActivityFinder

abstract class BaseVideoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VideoPlayerView(context, attrs, defStyleAttr) {
    /**
     * The as-cast throws during construction unless ActivityFinder yields a ComponentActivity for
     * this context, and a null result throws too.
     */
    protected var activity: ComponentActivity = ActivityFinder.findActivity(context) as ComponentActivity
    protected val videoStatusListeners = ArrayList<VideoStatusListener>()
    /**
     * Each Long is passed unchanged as the first argument of addProgressListener when
     * applyListeners runs.
     */
    protected val videoProgressListeners = ArrayList<Pair<Long, ProgressListener>>()

    /**
     * Registers every stored listener on the inner view in list order. The lists are kept
     * afterwards, so a second call passes the same listeners again.
     */
    fun applyListeners() {
        if (videoStatusListeners.isNotEmpty()) {
            for (listener in videoStatusListeners) {
                videoView.addPlayerListener(listener)
            }
        }
        if (videoProgressListeners.isNotEmpty()) {
            for (listener in videoProgressListeners) {
                videoView.addProgressListener(listener.first, listener.second)
            }
        }
    }

    open fun setAutoPlay(autoPlay: Boolean) {
        videoView.setAutoPlay(autoPlay)
    }

    override fun addEventListener(listener: PlayerEventListener) {
        super.addEventListener(listener)
    }

    open fun isPlaying(): Boolean = videoView.isPlaying()

    /**
     * Calls pausePlayer only while the inner view reports that it is not prepared; a prepared view
     * is left untouched.
     */
    open fun prepareVideoIfNeeded() {
        if (!videoView.isPrepared()) {
            videoView.pausePlayer()
        }
    }

    open fun isVideoReady(): Boolean = videoView.isPrepared()

    open fun getCurrentPlayPosition(): Long = videoView.getCurrentPosition()

    open fun getVideoDuration(): Long = videoView.getDuration()

    open fun getCurrentVideoFrame(): Bitmap? = videoView.getCurrentFrame()

    open fun getInnerVideoView(): SimpleVideoView = videoView

    open fun getCurrentPlayState(): Int = videoView.getBitrate()
}
