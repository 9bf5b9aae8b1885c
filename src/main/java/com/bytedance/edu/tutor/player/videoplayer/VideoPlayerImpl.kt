/*
 * Implements VideoPlayer by delegating playback to a PlayerController2 built from the factory's
 * renderer and decoder, and adds audio focus, status fan-out and interval-based progress
 * callbacks. prepare2 and start request focus before the controller call; pause2, stop2, release
 * and reset abandon it. Controller statuses are moved onto the main thread and passed to every
 * status listener. An internal listener starts the progress timers on Play or SeekComplete and
 * stops them on pause, stop, completion, release or error. dispatchProgress delivers the position
 * to the listeners stored under its interval, and only while playing.
 */
package com.bytedance.edu.tutor.player.videoplayer

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bytedance.edu.tutor.player.AbsVideoError
import com.bytedance.edu.tutor.player.Complete
import com.bytedance.edu.tutor.player.Pause
import com.bytedance.edu.tutor.player.Play
import com.bytedance.edu.tutor.player.PlayerDataHolder
import com.bytedance.edu.tutor.player.ProgressListener
import com.bytedance.edu.tutor.player.Release
import com.bytedance.edu.tutor.player.SeekComplete
import com.bytedance.edu.tutor.player.Stop
import com.bytedance.edu.tutor.player.VideoStatusListener
import com.bytedance.edu.tutor.player.audio.AudioFocusManager
import com.bytedance.edu.tutor.player.c.DataSource2
import com.bytedance.edu.tutor.player.factory.PlayerFactory
import com.bytedance.edu.tutor.player.mediaplayer.IMediaPlayer
import com.bytedance.edu.tutor.player.mediaplayer.IVideoPlayer
import com.bytedance.edu.tutor.player.mediaplayer.factory.IMediaPlayerFactory
import com.bytedance.edu.tutor.player.renderview.IRenderView
import com.bytedance.edu.tutor.player.h.LayoutParams
import com.bytedance.edu.tutor.player.renderview.factory.IRenderViewFactory
import com.bytedance.edu.tutor.player.b.a.ProgressTimer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 视频播放器实现
 */
class VideoPlayerImpl(private val context: Context, private val videoConfig: PlayerFactory) :
    VideoPlayer {

    /** 核心播放控制器 */
    private val playerCore = PlayerController2(
        videoConfig.createRenderer(context) as IRenderViewFactory<IRenderView>,
        videoConfig.createDecoder() as IMediaPlayerFactory<IMediaPlayer>
    )

    /** 音频焦点管理 */
    private val audioFocusManager = AudioFocusManager(context)

    /** 音频焦点回调 */
    private val audioFocusListener = object : AudioFocusManager.FocusListener {
        // onDuck passes its flag straight to setAutoPlay. Regaining focus calls prepare2, which
        // requests focus again. A loss calls pause2, which abandons focus and clears the focus
        // listener.
        override fun onDuck(ducking: Boolean) = setAutoPlay(ducking)
        override fun onFocusGained() = prepare2()
        override fun onTransientLoss() = pause2()
    }

    /** 主线程 Handler */
    val mainHandler = Handler(Looper.getMainLooper())

    /** 播放进度监听 */
    private val progressListeners = HashMap<Long, HashSet<ProgressListener>>()
    /** 播放进度定时器 */
    private val progressUpdaters = HashMap<Long, ProgressTimer>()
    /** 播放进度容器 */
    private val progressBuffer = ArrayList<ProgressListener>()

    /** 播放状态监听 */
    private val statusListeners = CopyOnWriteArrayList<VideoStatusListener>()
    /** 播放状态快照 */
    private val statusListenerSnapshot = CopyOnWriteArrayList<VideoStatusListener>()

    init {
        // Registered at construction, so the timers follow play state before any caller adds
        // listeners.
        registerStatusDispatcher()
    }

    fun setReuseRenderView(isMuted: Boolean) = playerCore.setReuseRenderView(isMuted)

    override fun addStatusListener(listener: VideoStatusListener) {
        // Duplicates are ignored, so each listener gets a status at most once per dispatch.
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    override fun clearStatusListeners() {
        // Clearing also removed the internal dispatcher, so it is added back; without it, status
        // changes would no longer start or stop the timers.
        statusListeners.clear()
        registerStatusDispatcher()
    }

    override fun addProgressListener(progressTime: Long, listener: ProgressListener) {
        if (progressTime <= 0) return

        // 添加进度Updater
        if (progressUpdaters[progressTime] == null) {
            // Each distinct interval gets one timer. Two listeners at 500 share a timer, while 500
            // and 1000 create two. The timer is scheduled at creation, not only on Play.
            ProgressTimer(this).run {
                setInterval(progressTime)
                scheduleProgress(progressTime)
                progressUpdaters[progressTime] = this
            }
        }
        // 添加进度监听者
        progressListeners[progressTime].let {
            // A missing or emptied set is replaced before the add. Sets and timers are never
            // removed from their maps.
            if (it == null || it.isEmpty()) {
                progressListeners[progressTime] = HashSet()
            }
            progressListeners[progressTime]?.add(listener)
        }
    }

    override fun removeProgressListener(listener: ProgressListener) {
        // Only set membership changes; the interval's timer stays in progressUpdaters.
        progressListeners.values.forEach {
            if (it.contains(listener)) {
                it.remove(listener)
            }
        }
    }

    fun startProgressUpdaters() {
        progressUpdaters.values.forEach {
            it.scheduleProgress()
        }
    }

    fun stopProgressUpdaters() {
        progressUpdaters.values.forEach {
            it.stopProgress()
        }
    }

    override fun clearProgressListeners() {
        // Only listeners are dropped; the timers remain and status changes still start and stop
        // them.
        progressListeners.clear()
    }

    override fun setOptions(dataSource: DataSource2<*>) {
        playerCore.setListener(object : VideoStatusListener {
            override fun onVideoStatusChanged(videoStatus: PlayerDataHolder) {
                // 保持回调在主线程
                if (Looper.getMainLooper().thread == Thread.currentThread()) {
                    dispatchStatus(videoStatus)
                } else {
                    mainHandler.post { dispatchStatus(videoStatus) }
                }
            }
        })
        playerCore.setOptions(dataSource)
    }

    fun dispatchStatus(videoStatus: PlayerDataHolder) {
        // The loop iterates over a copy, so listeners added or cleared during a callback do not
        // change the current round.
        statusListenerSnapshot.clear()
        statusListenerSnapshot.addAll(statusListeners)
        statusListenerSnapshot.forEach {
            it.onVideoStatusChanged(videoStatus)
        }
    }

    override fun setLooping2(isLooping: Boolean) {
        playerCore.setLooping2(isLooping)
    }

    override fun prepare2() {
        audioFocusManager.requestFocus(audioFocusListener)
        playerCore.prepare2()
    }

    /**
     * 恢复/开始播放
     */
    override fun start() {
        audioFocusManager.requestFocus(audioFocusListener)
        playerCore.start()
    }

    /**
     * 暂停播放
     */
    override fun pause2() {
        // Abandoning focus clears the focus listener, so no focus callback reaches this player
        // until the next prepare2 or start.
        audioFocusManager.abandonFocus()
        playerCore.pause2()
    }

    /**
     * 停止播放
     */
    override fun stop2() {
        audioFocusManager.abandonFocus()
        playerCore.stop2()
    }

    /**
     * 释放播放器
     */
    override fun release() {
        audioFocusManager.abandonFocus()
        playerCore.release()
    }

    /**
     * 静音
     */
    override fun setMuted(isMuted: Boolean) = playerCore.setMuted(isMuted)

    /**
     * 设置播放倍速
     */
    override fun setSpeed(speed: Float) = playerCore.setSpeed(speed)

    override fun getSpeed(): Float = playerCore.getSpeed()

    override fun seekTo2(position: Long) {
        // The timers stay stopped until a SeekComplete status restarts them.
        playerCore.seekTo2(position)
        // 跳转后停止更新进度
        stopProgressUpdaters()
    }

    /**
     * 设置播放音量
     */
    override fun setVolume2(volume: Float) = playerCore.setVolume2(volume)

    override fun setAutoPlay(autoPlay: Boolean) = playerCore.setAutoPlay(autoPlay)

    override fun reset() {
        // This re-adds the internal dispatcher and drops caller listeners, but keeps the timers.
        clearStatusListeners()
        clearProgressListeners()
        audioFocusManager.abandonFocus()
        playerCore.reset()
    }

    override fun getCurrentPosition(): Long = playerCore.getCurrentPosition()

    override fun getDuration2(): Long = playerCore.getDuration2()

    override fun getCurrentVideoFrame(): Bitmap? = playerCore.getCurrentVideoFrame()

    override fun isPlaying(): Boolean = playerCore.isPlaying()

    override fun isPrepared(): Boolean = playerCore.isPrepared()

    override fun isLooping2(): Boolean = playerCore.isLooping2()

    override fun getRenderView(): View = playerCore.getRenderView()

    override fun getPlayer(): IVideoPlayer? = playerCore.getPlayer()

    override fun applyParams(params: LayoutParams) = playerCore.applyParams(params)

    fun dispatchProgress(interval: Long) {
        // The position is read on the caller's thread, and a negative value skips the update. The
        // playing check and delivery run later on the main thread. Example: with interval 1000,
        // listeners A and B, and position 4200, both get onUpdate(4200).
        val position = getCurrentPosition()
        if (position < 0) return
        // 保持在主线程回调
        mainHandler.post {
            // 正在播放中才进行进度更新
            if (!playerCore.isPlaying()) return@post
            // 分发进度回调
            val listeners = progressListeners[interval]
            if (listeners != null && listeners.isNotEmpty()) {
                // Copying into progressBuffer lets a listener remove itself in onUpdate without
                // disturbing the loop.
                progressBuffer.clear()
                progressBuffer.addAll(listeners)
                progressBuffer.forEach {
                    it.onUpdate(position)
                }
            }
        }
    }

    private fun registerStatusDispatcher() {
        statusListeners.add(object : VideoStatusListener {
            override fun onVideoStatusChanged(videoStatus: PlayerDataHolder) {
                when (videoStatus) {
                    is Play -> startProgressUpdaters()
                    is SeekComplete -> startProgressUpdaters()
                    is Pause -> stopProgressUpdaters()
                    is Release -> stopProgressUpdaters()
                    is AbsVideoError -> stopProgressUpdaters()
                    is Stop -> stopProgressUpdaters()
                    is Complete -> stopProgressUpdaters()
                }
            }
        })
    }
}
