/*
 * Hosts a video player in a FrameLayout, with a render view stacked beneath a cover image.
 * Settings written through getVideoConfigCache are buffered and applied, then discarded, on the
 * next prepareDataSource. That call creates the player on first use, loads or hides the cover,
 * attaches the render view and may enable debug overlays. Window focus, visibility, attach and
 * detach callbacks are posted to the visibility listener.
 */
package com.bytedance.edu.tutor.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.player.i.VideoConfigPrefs
import com.bytedance.edu.tutor.player.core.VideoPlayer
import com.bytedance.edu.tutor.player.videoplayer.VideoPlayerImpl
import com.bytedance.edu.tutor.player.datasource.VideoDataSource
import com.bytedance.edu.tutor.player.debug.DebugInfoOverlay
import com.bytedance.edu.tutor.player.debug.DebugToolsPanel
import com.bytedance.edu.tutor.player.factory.DefaultPlayerFactory
import com.bytedance.edu.tutor.player.factory.PlayerFactory
import com.bytedance.edu.tutor.player.lifecycle.LifecycleMonitor
import com.bytedance.edu.tutor.player.j.VideoVisibilityListener
import com.bytedance.edu.tutor.player.h.RenderViewProvider
import com.bytedance.edu.tutor.player.video_util.VideoPlayerControl
import com.bytedance.edu.tutor.tools.ViewUtils

class SimpleVideoView(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Current render view child; replaced by showRenderView and kept across prepares when
     * reuseRenderView is on.
     */
    private var renderView: View? = null
    private var playerImpl: VideoPlayerImpl? = null
    /**
     * One instance for every source: the player adds a listener it already holds only once, so
     * repeated prepares never stack cover listeners, and one cleared with the player's listeners
     * is added again. The cover hides on any status received once the player reports prepared,
     * not only on Prepared.
     */
    private val coverHider = object : VideoStatusListener {
        override fun onVideoStatusChanged(videoStatus: VideoStatus) {
            if (playerImpl?.isPrepared() == true) {
                coverView?.apply {
                    ViewUtils.hide(this)
                }
            }
        }
    }
    /**
     * Settings buffered until the next prepareDataSource, which applies them and resets this to
     * null.
     */
    private var pendingConfig: PlaybackState? = null
    @JvmField
    var coverView: ImageView? = null

    @JvmField
    var listener: VideoVisibilityListener? = null

    /**
     * Forwarded to an existing player now and reapplied on every prepare, so setting it before the
     * player exists still takes effect.
     */
    var reuseRenderView: Boolean = false
        set(value) {
            field = value
            playerImpl?.setReuseRenderView(value)
        }

    private val lifecycleMonitor by lazy { LifecycleMonitor(context) }
    val videoLogViewHub by lazy { DebugToolsPanel() }
    val videoInfoViewHub by lazy { DebugInfoOverlay() }

    init {
        initCoverView()
    }

    @Suppress("IDEDEV200")
    fun setVideoDataSource(
        dataSource: VideoDataSource<*>,
    ) {
        prepareDataSource(dataSource)
    }

    /**
     * The factory matters only on the first call, when the player is built; later calls reuse the
     * existing player and ignore it.
     */
    @Suppress("IDEDEV200")
    fun prepareDataSource(
        dataSource: VideoDataSource<*>,
        factory: PlayerFactory? = null,
    ) {
        if (playerImpl == null) {
            val f = factory ?: DefaultPlayerFactory
            playerImpl = VideoPlayerImpl(context, f)
            // The visibility listener is taken from the factory once, alongside the player; later
            // prepares leave it untouched.
            listener = f.createDataSource()
        }
        playerImpl ?: return
        val player = playerImpl!!
        loadCover(player, dataSource) // 加载封面
        player.setReuseRenderView(reuseRenderView)
        // Looping is applied before setOptions, while the rest of the cached settings follow it.
        pendingConfig?.let {
            player.setLooping2(it.looping)
        }
        player.setOptions(dataSource)
        // Each value applies only in range: a playbackRate of 0 leaves the speed unchanged, a
        // negative scale skips the volume, and a lastPosition of 0 skips the seek; muted and
        // autoPlay always apply.
        pendingConfig?.run {
            if (fullscreen) player.reset()
            if (playbackRate > 0) player.setSpeed(playbackRate)
            if (scale >= 0) player.setVolume2(scale)
            if (lastPosition > 0) player.seekTo2(lastPosition)
            player.setMuted(muted)
            player.setAutoPlay(autoPlay)
            // Buffered listeners move to the player and the lists are emptied, so nothing is added
            // twice on a later prepare.
            events.forEach {
                player.addStatusListener(it)
            }
            events.clear()
            updateListeners.forEach {
                // Listeners with no recorded interval get 1; for example, an entry mapped to 500
                // registers with 500, an unmapped one with 1.
                val time = updateTimes[it] ?: 1L
                player.addProgressListener(time, it)
            }
            updateListeners.clear()
            updateTimes.clear()
            pendingConfig = null
        }
        // Audio sources get no render view; for video, an existing view stays only when
        // reuseRenderView is true.
        if (!dataSource.isAudio && (renderView == null || !reuseRenderView)) {
            showRenderView(player)
        }
        // Debug overlays need the VideoPlayerControl component with logging on, plus their own
        // preference flags.
        ComponentLookup.withComponent(VideoPlayerControl::class.java) {
            if (isLogEnabled()) {
                if (VideoConfigPrefs.getPrefs()
                        .getBoolean("key_is_show_debug_tools", false)
                ) {
                    videoLogViewHub.show(player, this@SimpleVideoView)
                }
                // 监听render_start事件在页面展示视频相关配置信息
                player.addStatusListener(object : VideoStatusListener {
                    override fun onVideoStatusChanged(videoStatus: VideoStatus) {
                        if (videoStatus is RenderStart) {
                            if (VideoConfigPrefs.getPrefs()
                                    .getBoolean("key_is_show_video_info", false)
                            ) {
                                videoInfoViewHub.show(player, this@SimpleVideoView)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Shows and loads the cover when the source has a non-blank cover URI, sized to this view's
     * measured size, which is 0 before the first measure pass.
     */
    private fun loadCover(videoPlayer: VideoPlayer, dataSource: VideoDataSource<*>) {
        val coverUrl = dataSource.coverUri
        if (coverUrl.isNotBlank()) {
            ComponentLookup.withComponent(VideoPlayerControl::class.java) {
                coverView?.apply {
                    ViewUtils.show(this)
                    this@withComponent.loadCover(
                        this,
                        coverUrl,
                        this@SimpleVideoView.measuredWidth,
                        this@SimpleVideoView.measuredHeight
                    )
                }
            }
            // 播放器准备好后隐藏封面
            videoPlayer.addStatusListener(coverHider)
        } else {
            // Without a cover URI, the cover hides and no hider is registered.
            coverView?.apply {
                ViewUtils.hide(this)
            }
        }
    }

    /**
     * Creates the cache on demand; values written after a prepare wait for the next
     * prepareDataSource call.
     */
    fun getVideoConfigCache(): PlaybackState {
        if (pendingConfig == null) {
            pendingConfig = PlaybackState()
        }
        return pendingConfig!!
    }

    fun getPlayer(): VideoPlayer? {
        return playerImpl
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        post { listener?.refreshPlaybackOnFocus(this, hasWindowFocus) }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        post { listener?.onVisibilityChanged(this, visibility) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach registers an observer keyed by this view; detach removes it in a posted
        // task.
        lifecycleMonitor.addObserver(this) {
            listener?.onLifecycleEvent(this@SimpleVideoView, it)
        }
        post {
            listener?.refreshPlayback(this@SimpleVideoView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getVideoConfigCache().clearCallbacks() // 从窗口移除时清空缓存的回调
        post {
            listener?.pausePlayback(this@SimpleVideoView)
            lifecycleMonitor.removeObserver(this@SimpleVideoView)
        }
    }

    /**
     * Runs from init, so the cover is the first child; render views later go in at index 0 and
     * draw beneath it.
     */
    private fun initCoverView() {
        val coverView = ImageView(context)
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(
            coverView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        )
        this.coverView = coverView
    }

    private fun showRenderView(playerImpl: RenderViewProvider) {
        // The previous render view is removed first, so this method leaves at most one render view
        // attached.
        renderView?.apply {
            removeView(this)
        }
        renderView = playerImpl.getRenderView()
        addView(
            renderView,
            0,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        )
    }

    @Suppress("IDEDEV200")
    fun getVideoWidth(): Int {
        // Returns -1 when either the wrapper or its inner player is missing.
        return playerImpl?.getPlayer()?.getVideoWidth2() ?: -1
    }

    @Suppress("IDEDEV200")
    fun getVideoHeight(): Int {
        return playerImpl?.getPlayer()?.getVideoHeight2() ?: -1
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
