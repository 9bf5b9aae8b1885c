/*
 * Builds one render view up front, replaces the player from the factory on each setOptions call,
 * and forwards playback calls to it, returning 0, 1.0f or false when there is no player. The
 * autoPlay flag, set only through setLooping2, decides whether the view is attached at once or
 * deferred with pendingStart. A deferred attach runs when a Play status passes through the wrapped
 * listener or when prepare2 finds the player ready. Surfaces reach the player through the view's
 * callback or, with reuse on, directly, and each binding is reported as SurfaceBind.
 */
package com.bytedance.edu.tutor.player.videoplayer

import android.graphics.Bitmap
import android.view.Surface
import android.view.View
import com.bytedance.edu.tutor.player.Play
import com.bytedance.edu.tutor.player.PlayerDataHolder
import com.bytedance.edu.tutor.player.SurfaceBind
import com.bytedance.edu.tutor.player.VideoStatusListener
import com.bytedance.edu.tutor.player.c.DataSource2
import com.bytedance.edu.tutor.player.playback.PlayerControls
import com.bytedance.edu.tutor.player.playback.PlayerProvider
import com.bytedance.edu.tutor.player.playback.VideoPlayer
import com.bytedance.edu.tutor.player.playback.factory.PlayerFactory
import com.bytedance.edu.tutor.player.h.FrameProvider
import com.bytedance.edu.tutor.player.h.LayoutParams
import com.bytedance.edu.tutor.player.h.RenderViewProvider
import com.bytedance.edu.tutor.player.h.VideoRenderView
import com.bytedance.edu.tutor.player.h.a.RenderViewFactory
import com.bytedance.edu.tutor.player.h.b.RenderViewMeasurer
import com.bytedance.edu.tutor.player.h.b.ScaleMeasurer

/**
 * Connects a render view with a media player created per data source
 * and forwards playback calls to that player.
 */
class PlayerController2(
    private val renderViewFactory: RenderViewFactory<VideoRenderView>,
    private val mediaPlayerFactory: PlayerFactory<VideoPlayer>
) : PlayerControls,
    PlayerProvider,
    FrameProvider,
    RenderViewProvider {

    /**
     * Replaced by a fresh factory view on later attaches unless reuse is on; getRenderView and the
     * frame grab read whichever view is current.
     */
    private var renderView: VideoRenderView = renderViewFactory.create()
    private val renderViewMeasurer: RenderViewMeasurer = ScaleMeasurer()
    private var listener: VideoStatusListener? = null
    var mediaPlayer: VideoPlayer? = null
    override fun getPlayer(): VideoPlayer? = mediaPlayer
    /**
     * True while a new player waits for its view; cleared once attachRenderView runs from
     * setOptions, prepare2 or a Play status.
     */
    var pendingStart = false
    private var reuseRenderView = false
    var dataSource: DataSource2<*>? = null
    /**
     * Cleared after the first video attach, so the constructor's view is bound again once before
     * the reuse flag decides.
     */
    private var firstRender = true

    init {
        // Runs while dataSource is still null, so the audio check in bindRenderView cannot skip
        // it.
        bindRenderView(renderView)
    }

    override fun setOptions(dataSource: DataSource2<*>) {
        // The old player is reset before a new one is made. Example: after setLooping2(false),
        // pendingStart becomes true and the new player gets looping false, so no view is attached
        // here.
        releasePlayer()
        this.dataSource = dataSource
        mediaPlayer = mediaPlayerFactory.create()
        if (autoPlay) {
            pendingStart = false
            attachRenderView()
        } else {
            pendingStart = true
        }
        getRenderView().setKeepScreenOn(true)
        // Hands the wrapped listener to the new player; a listener set later reaches only players
        // from later setOptions calls.
        listener?.let { mediaPlayer?.setDataSource(it) }
        mediaPlayer?.setLooping2(autoPlay)
        mediaPlayer?.setOptions(dataSource)
    }

    /**
     * Changed only by setLooping2; setAutoPlay goes to the player and leaves this flag alone, so
     * setLooping2 must come before setOptions to affect it.
     */
    private var autoPlay = true

    fun attachRenderView() {
        // Audio sources return before firstRender is cleared, so a later video source still takes
        // the first-render path.
        if (dataSource?.isAudio == true) {
            return
        }

        if (firstRender) {
            bindRenderView(renderView)
        } else {
            if (reuseRenderView) {
                // With reuse on, the current view keeps its surface, which is handed to the new
                // player directly.
                attachSurfaceToPlayer()
            } else {
                renderView = renderViewFactory.create()
                bindRenderView(renderView)
            }
        }
        firstRender = false
    }

    override fun applyParams(params: LayoutParams) {
        renderView.applyParams(params)
    }

    override fun getRenderView(): View = renderView.getRenderView()

    private fun bindRenderView(renderView: VideoRenderView) {
        if (dataSource?.isAudio == true) {
            return
        }
        // The callback reads mediaPlayer when it fires, so the surface goes to whichever player is
        // current then.
        renderView.setSurfaceAvailableListener(object : VideoRenderView.SurfaceAvailableListener {
            override fun onSurfaceAvailable(surface: Surface) {
                mediaPlayer?.setSurface2(surface)
                dataSource?.let { listener?.onVideoStatusChanged(SurfaceBind(it)) }
            }
        })
        renderView.setRenderViewMeasurer(renderViewMeasurer)
    }

    /**
     * Set the ability to reuse Surface, SurfaceHolder, or not.
     */
    fun setReuseRenderView(reuse: Boolean) {
        reuseRenderView = reuse
        renderView.setReuseRenderView(reuse)
    }

    private fun attachSurfaceToPlayer() {
        // Nothing is bound or reported when the surface is invalid; a Surface is preferred over a
        // SurfaceHolder when both exist.
        if (renderView.isSurfaceValid()) {
            val surface = renderView.getSurface()
            val surfaceHolder = renderView.getSurfaceHolder()
            if (surface != null) {
                mediaPlayer?.setSurface2(surface)
            } else if (surfaceHolder != null) {
                mediaPlayer?.setDisplay(surfaceHolder)
            }
            dataSource?.let { listener?.onVideoStatusChanged(SurfaceBind(it)) }
        }
    }

    fun setListener(listener: VideoStatusListener) {
        // The deferred attach runs before forwarding, so the caller's listener sees Play after
        // attachRenderView has run.
        this.listener = object : VideoStatusListener {
            override fun onVideoStatusChanged(videoStatus: PlayerDataHolder) {
                if (pendingStart && videoStatus is Play) {
                    this@PlayerController2.attachRenderView()
                    pendingStart = false
                }
                listener.onVideoStatusChanged(videoStatus)
            }
        }
    }

    override fun setLooping2(looping: Boolean) {
        autoPlay = looping
        mediaPlayer?.setLooping2(looping)
    }

    override fun prepare2() {
        getRenderView().setKeepScreenOn(true)
        // Attaches early only when the player reports ready and the start was deferred; otherwise
        // a Play status does it.
        if (mediaPlayer?.isReady() == true && pendingStart) {
            attachRenderView()
            pendingStart = false
        }
        mediaPlayer?.prepare2()
    }

    override fun start() {
        getRenderView().setKeepScreenOn(true)
        mediaPlayer?.start()
    }

    override fun pause2() {
        getRenderView().setKeepScreenOn(false)
        mediaPlayer?.pause2()
    }

    override fun stop2() {
        getRenderView().setKeepScreenOn(false)
        mediaPlayer?.stop2()
    }

    override fun release() {
        getRenderView().setKeepScreenOn(false)
        // The player reference is kept, so a later setOptions or reset still calls reset on it
        // before dropping it.
        mediaPlayer?.release()
    }

    override fun setMuted(muted: Boolean) {
        mediaPlayer?.setMuted(muted)
    }

    override fun setSpeed(speed: Float) {
        mediaPlayer?.setSpeed(speed)
    }

    override fun getSpeed(): Float = mediaPlayer?.getSpeed() ?: 1.0f

    override fun seekTo2(position: Long) {
        mediaPlayer?.seekTo2(position)
    }

    override fun setVolume2(volume: Float) {
        mediaPlayer?.setVolume2(volume)
    }

    override fun setAutoPlay(enabled: Boolean) {
        mediaPlayer?.setAutoPlay(enabled)
    }

    override fun getCurrentPosition(): Long = mediaPlayer?.getCurrentPosition() ?: 0

    override fun getDuration2(): Long = mediaPlayer?.getDuration2() ?: 0

    override fun getCurrentVideoFrame(): Bitmap? = renderView.getCurrentVideoFrame()

    override fun isPlaying(): Boolean = mediaPlayer?.isPlaying() ?: false

    override fun isPrepared(): Boolean = mediaPlayer?.isPrepared() ?: false

    override fun isLooping2(): Boolean = mediaPlayer?.isLooping2() ?: false

    override fun reset() {
        getRenderView().setKeepScreenOn(false)
        // Unlike release, this frees the view's Surface and drops the player, so playback calls do
        // nothing until the next setOptions.
        renderView.getSurface()?.release()
        releasePlayer()
    }

    private fun releasePlayer() {
        // Called from setOptions and reset; with no player it does nothing.
        mediaPlayer?.reset()
        mediaPlayer = null
    }
}
