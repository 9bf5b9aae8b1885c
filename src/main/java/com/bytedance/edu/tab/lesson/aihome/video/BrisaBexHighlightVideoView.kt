/*
 * Shows a muted, looping highlight video clipped to rounded corners, and hides itself whenever
 * there is no playable video. Callers pass an id, a cover and a shared VideoPlayParams to
 * setVideo, then call load to create the player and start it. pausePlayback writes the current
 * position back into that shared object, and load passes the saved position into the data source.
 * Player status callbacks either resize the render or, on error, mark the video ended and tear the
 * player down. The child SimpleVideoView is created on demand and released whenever the id
 * changes, the video fails or the state is cleared.
 */
package com.bytedance.edu.tab.lesson.aihome.video

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.bytedance.edu.tutor.player.CommonLoadState
import com.bytedance.edu.tutor.player.LoadState
import com.bytedance.edu.tutor.player.ReadyToDisplay
import com.bytedance.edu.tutor.player.RenderStart
import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.VideoError
import com.bytedance.edu.tutor.player.VideoPlaybackStateError
import com.bytedance.edu.tutor.player.VideoViewScaleType
import com.bytedance.edu.tutor.player.renderview.RenderViewConfig
import playstate.VideoPlayParams
import videomodel.VideoModelRepository
import videomodel.VideoModelUtils
import videoplayer.VideoStatus
import videoplayer.VideoStatusListener
import videoplayer.addStatusListener
import videoplayer.currentPosition
import videoplayer.isCompleted
import videoplayer.pause
import videoplayer.play
import videoplayer.releasePlayer
import videoplayer.removeStatusListener
import videoplayer.setAutoPlay
import videoplayer.setLooping
import videoplayer.setMuted
import videoplayer.setRenderConfig
import videosource.VideoDataSource

class BrisaBexHighlightVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first access, which happens when the outline is first computed, so the resource
     * is read once per view.
     */
    private val cornerRadiusLazy = lazy { readCornerRadius() }

    private var videoView: SimpleVideoView? = null
    /**
     * Owned by the caller: pausePlayback and onVideoFailed write position and isEnded into it, so
     * the caller keeps progress after this view clears its reference.
     */
    private var playbackState: VideoPlayParams? = null
    private var videoId: String? = null
    private var coverUrl: String = ""
    /**
     * Id whose data source is already on the player; load skips setting a new source while it
     * matches videoId, and any player release resets it to null.
     */
    private var loadedVideoId: String? = null
    /**
     * True only between a successful setVideo and clearState; pausePlayback saves nothing while it
     * is false.
     */
    private var isActive: Boolean = false
    private var isEnded: Boolean = false

    val cornerRadius: Float
        get() = cornerRadiusLazy.value

    /**
     * The three error kinds all go to onVideoFailed; ready and render-start statuses re-apply the
     * size from the player's own dimensions.
     */
    private val statusListener = object : VideoStatusListener {
        override fun onVideoStatusChanged(videoStatus: VideoStatus) {
            when {
                videoStatus is VideoError || videoStatus is VideoPlaybackStateError -> {
                    onVideoFailed()
                }

                videoStatus is ReadyToDisplay || videoStatus is RenderStart -> applyVideoSize()
                videoStatus is LoadState && videoStatus.commonLoadState == CommonLoadState.LOAD_STATE_ERROR -> {
                    onVideoFailed()
                }
            }
        }
    }

    /**
     * Clipping to the round-rect outline gives the video child rounded corners; the view stays
     * hidden until setVideo finds a model.
     */
    init {
        clipChildren = true
        clipToPadding = true
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        visibility = View.GONE
    }

    fun setVideo(id: String?, coverUrl: String, playbackState: VideoPlayParams) {
        // Null and whitespace-only ids count as empty, so "  " clears the state and hides the
        // view.
        val trimmedId = id?.trim().orEmpty()
        if (trimmedId.isEmpty()) {
            clearState(resetProgress = false)
            return
        }

        // The saved progress belongs to another video, start over
        if (playbackState.videoId != trimmedId) {
            playbackState.videoId = trimmedId
            playbackState.position = 0L
            playbackState.isEnded = false
        }

        // Compared with this view's current id, not the params; switching videos drops the old
        // player so load sets a fresh data source.
        if (videoId != trimmedId) {
            loadedVideoId = null
            releaseVideoView()
        }

        // Without a model in the repository the video cannot be played, so the view is cleared
        // instead of keeping a stale id.
        if (VideoModelRepository.findModel(trimmedId) == null) {
            clearState(resetProgress = false)
            return
        }

        this.videoId = trimmedId
        this.coverUrl = coverUrl
        this.playbackState = playbackState
        this.isActive = true
        this.isEnded = playbackState.isEnded
        // Progress saved as ended keeps the view hidden and without a player, so load will not
        // replay it.
        if (isEnded) {
            visibility = View.GONE
            releaseVideoView()
        } else {
            visibility = View.VISIBLE
        }
    }

    fun load() {
        val targetId = videoId ?: run {
            visibility = View.GONE
            return
        }
        if (!isActive || isEnded) {
            visibility = View.GONE
            return
        }
        // Looked up again because setVideo only checked it earlier; if it is missing now the state
        // is cleared and the view hidden.
        val model = VideoModelRepository.findModel(targetId) ?: run {
            clearState(resetProgress = false)
            return
        }
        val mediaPlayer = ensureVideoView()
        visibility = View.VISIBLE
        // Only set a new data source when the video changed
        if (loadedVideoId != targetId) {
            // The start position comes from the shared params, or 0 when there are none; after a
            // release, a saved 12000 is passed here when the player is recreated.
            mediaPlayer.setVideoDataSource(
                VideoDataSource(
                    model,
                    coverUrl,
                    playbackState?.position ?: 0L
                )
            )
            // Applies the model's dimensions right away; later ready statuses re-apply using the
            // player's own size.
            applyVideoSize(
                width = VideoModelUtils.width(model),
                height = VideoModelUtils.height(model)
            )
            loadedVideoId = targetId
        }
        // Called on every load, including repeat calls for an already loaded id, which only resume
        // playback.
        mediaPlayer.play()
    }

    /**
     * A completed player saves 0, so the next data source starts from the beginning.
     */
    fun pausePlayback() {
        if (!isActive) return
        val state = playbackState
        val mediaPlayer = videoView
        if (state != null && mediaPlayer != null) {
            state.position = if (mediaPlayer.isCompleted()) {
                0L
            } else {
                mediaPlayer.currentPosition()
            }
        }
        videoView?.let { it.pause() }
    }

    fun release() {
        // Pausing first saves progress; clearing without reset keeps that position in the caller's
        // params.
        pausePlayback()
        clearState(resetProgress = false)
    }

    /**
     * Saves progress and pauses but keeps the player and state, so a later load only calls play.
     */
    override fun onDetachedFromWindow() {
        pausePlayback()
        super.onDetachedFromWindow()
    }

    /**
     * Returns the existing player or builds one once; index 0 places it beneath any other
     * children.
     */
    private fun ensureVideoView(): SimpleVideoView {
        return videoView ?: SimpleVideoView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setLooping(true)
            setAutoPlay(true)
            setMuted(true)
            addStatusListener(statusListener)
        }.also {
            addView(it, 0)
            videoView = it
        }
    }

    private fun releaseVideoView() {
        val mediaPlayer = videoView ?: return
        // Removing the listener first stops statuses from the released player reaching this view;
        // clearing loadedVideoId forces a new data source on the next load.
        mediaPlayer.removeStatusListener(statusListener)
        mediaPlayer.releasePlayer()
        removeView(mediaPlayer)
        videoView = null
        loadedVideoId = null
    }

    /**
     * Marks the video ended both locally and in the shared params with position 0, so a later
     * setVideo with the same params keeps the view hidden.
     */
    fun onVideoFailed() {
        isEnded = true
        playbackState?.isEnded = true
        playbackState?.position = 0L
        loadedVideoId = null
        visibility = View.GONE
        releaseVideoView()
    }

    private fun clearState(resetProgress: Boolean) {
        // With resetProgress false the shared params keep their position and isEnded; only this
        // view's references and player are dropped.
        if (resetProgress) {
            playbackState?.position = 0L
            playbackState?.isEnded = false
        }
        videoId = null
        coverUrl = ""
        isActive = false
        isEnded = false
        loadedVideoId = null
        playbackState = null
        visibility = View.GONE
        releaseVideoView()
    }

    // Center-crops the video, using the given size or the player's own
    private fun applyVideoSize(width: Int? = null, height: Int? = null) {
        val mediaPlayer = videoView ?: return
        val resolvedWidth = width ?: mediaPlayer.videoWidth
        val resolvedHeight = height ?: mediaPlayer.videoHeight
        val renderConfig = RenderViewConfig()
            .setScaleType(VideoViewScaleType.SCREEN_SCALE_CENTER_CROP)
        // Size is set only when both sides are positive: 1920 by 1080 is passed, while 0 by 1080
        // leaves center crop without an explicit size.
        if (resolvedWidth > 0 && resolvedHeight > 0) {
            renderConfig.setSize(RenderViewConfig.Size(resolvedWidth, resolvedHeight))
        }
        mediaPlayer.setRenderConfig(renderConfig)
    }

    /**
     * Reached only through cornerRadiusLazy.
     */
    private fun readCornerRadius(): Float {
        // Corner radius dimension resource
        return resources.getDimension(2131165273)
    }
}
