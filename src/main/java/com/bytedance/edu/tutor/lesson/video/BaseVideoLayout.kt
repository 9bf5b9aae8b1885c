/*
 * Wraps the inherited video view with playback controls and listener registration for lesson video
 * layouts. Queries and commands go straight to player extension functions on videoView. Status and
 * progress listeners are first held in two lists, and bindListeners later attaches them to the
 * video view.
 */
package com.bytedance.edu.tutor.lesson.video

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.activity.ComponentActivity
import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.VideoLayout
import dp.VideoEventListener
import dt.findActivity
import ro.VideoProgressListener
import ro.VideoStatusListener
import ro.addVideoProgressListener
import ro.addVideoStatusListener
import ro.playerCurrentFrame
import ro.playerCurrentPosition
import ro.playerDuration
import ro.playerIsPlaying
import ro.playerIsPrepared
import ro.playerPause
import ro.playerPlay
import ro.playerState
import ro.setPlayerAutoPlay

abstract class BaseVideoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VideoLayout(context, attrs, defStyleAttr) {
    /**
     * Requires the context to resolve to a ComponentActivity; otherwise this cast throws while the
     * view is being constructed.
     */
    protected var activity: ComponentActivity = (context.findActivity()) as ComponentActivity
    protected val videoStatusListeners = arrayListOf<VideoStatusListener>()
    /**
     * Each pair's Long is passed as the first argument of addVideoProgressListener, and its
     * listener is passed as the second.
     */
    protected val videoProgressListeners = arrayListOf<Pair<Long, VideoProgressListener>>()

    // Attaches the collected status and progress listeners to the current video view.
    fun bindListeners() {
        // Attaches to whichever video view is current, so call it after that view exists; empty
        // lists add nothing.
        if (videoStatusListeners.isNotEmpty()) {
            videoStatusListeners.forEach { listener ->
                videoView.addVideoStatusListener(listener)
            }
        }
        if (videoProgressListeners.isNotEmpty()) {
            videoProgressListeners.forEach { pair ->
                videoView.addVideoProgressListener(pair.first, pair.second)
            }
        }
    }

    open fun setAutoPlay(autoPlay: Boolean) {
        videoView.setPlayerAutoPlay(autoPlay)
    }

    override fun addEventListener(listener: VideoEventListener) {
        super.addEventListener(listener)
    }

    open fun isPrepared() = videoView.playerIsPrepared()

    open fun play() {
        // Skips the play call when the player already reports playing, so calling play again has
        // no effect.
        if (!videoView.playerIsPlaying()) {
            videoView.playerPlay()
        }
    }

    open fun getCurrentPlayPosition(): Long = videoView.playerCurrentPosition()

    open fun getVideoDuration(): Long = videoView.playerDuration()

    open fun getCurrentVideoFrame(): Bitmap? = videoView.playerCurrentFrame()

    open fun getInnerVideoView(): SimpleVideoView = videoView

    open fun getCurrentPlayState(): Int = videoView.playerState()

    open fun pause() {
        videoView.playerPause()
    }

    open fun isPlaying() = videoView.playerIsPlaying()
}
