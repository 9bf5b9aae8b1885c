/*
 * Connects a SimpleVideoView to the video layer. Play items and control events come in from the
 * layer's event bus, the component prepares and drives the player, and it turns player status
 * changes and progress callbacks back into layer events. Each play item resets the per-item flags
 * and goes through prepare. Prepare registers this component as the player listener and adds three
 * progress listeners, at 100 ms, 1 s and 10 s. The flags reachedEnd, seekedToEnd, hasSeeked and
 * completeNotified are shared by the progress ticks, the seek methods and the status callbacks,
 * and notifyComplete turns them into one PlaybackFlagsEvent per item. Most methods wrap their body
 * in MethodCollector.i and MethodCollector.o calls with a matching number, and each early return
 * also calls o.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.mediaTool.video.event.BufferingEvent
import com.bytedance.edu.tutor.mediaTool.video.event.BaseVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.CompletionEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ControlVisibilityEvent
import com.bytedance.edu.tutor.mediaTool.video.event.CountEvent
import com.bytedance.edu.tutor.mediaTool.video.event.DelayEvent
import com.bytedance.edu.tutor.mediaTool.video.event.DurationEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ElapsedEvent
import com.bytedance.edu.tutor.mediaTool.video.event.EnterFullscreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ExitFullscreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.FrameEvent
import com.bytedance.edu.tutor.mediaTool.video.event.IndexEvent
import com.bytedance.edu.tutor.mediaTool.video.event.IntervalEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockScreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.MuteEvent
import com.bytedance.edu.tutor.mediaTool.video.event.OffsetEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PlaybackFlagsEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PlayerSourceVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.PlayerVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.ProgressEvent
import com.bytedance.edu.tutor.mediaTool.video.event.RefVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.ScaleEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SeekEndEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SeekStartEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SeekTargetEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SetPositionEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ShowEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SpeedChangeEvent
import com.bytedance.edu.tutor.mediaTool.video.event.StopEvent
import com.bytedance.edu.tutor.mediaTool.video.event.TickEvent
import com.bytedance.edu.tutor.mediaTool.video.event.TimeoutEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ToggleMuteEvent
import com.bytedance.edu.tutor.mediaTool.video.event.UrlVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.VideoSourceEvent
import com.bytedance.edu.tutor.mediaTool.video.event.VideoStateEvent
import com.bytedance.edu.tutor.mediaTool.video.layer.AbstractVideoLayer
import com.bytedance.edu.tutor.mediaTool.video.service.SlideLockable
import com.bytedance.edu.tutor.mediaTool.video.util.NetworkSpeedMonitor
import com.bytedance.edu.tutor.mediaTool.video.util.NoDataType
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackConfig
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeedManager
import com.bytedance.edu.tutor.mediaTool.video.util.ViewFadeUtils
import com.bytedance.edu.tutor.player.BufferingEnd
import com.bytedance.edu.tutor.player.BufferingStart
import com.bytedance.edu.tutor.player.Complete
import com.bytedance.edu.tutor.player.LoadState
import com.bytedance.edu.tutor.player.Pause
import com.bytedance.edu.tutor.player.PlayerDataHolder
import com.bytedance.edu.tutor.player.Play
import com.bytedance.edu.tutor.player.RenderStart
import com.bytedance.edu.tutor.player.SeekComplete
import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.Stop
import com.bytedance.edu.tutor.player.SurfaceBind
import com.bytedance.edu.tutor.player.VideoCacheHit
import com.bytedance.edu.tutor.player.VideoError
import com.bytedance.edu.tutor.player.VideoException
import com.bytedance.edu.tutor.player.VideoStatusListener
import com.bytedance.edu.tutor.player.source.DataSource
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.factory.ConfigurablePlayerFactory
import com.bytedance.edu.tutor.player.h.LayoutParams
import com.bytedance.edu.tutor.player.i.videoValue1
import com.bytedance.edu.tutor.player.i.videoValue2
import com.bytedance.edu.tutor.player.addPlayerListener
import com.bytedance.edu.tutor.player.addProgressListener
import com.bytedance.edu.tutor.player.clearPlayerListeners
import com.bytedance.edu.tutor.player.clearProgressListeners
import com.bytedance.edu.tutor.player.getCurrentPosition
import com.bytedance.edu.tutor.player.getDuration
import com.bytedance.edu.tutor.player.getResolution
import com.bytedance.edu.tutor.player.isPlaying
import com.bytedance.edu.tutor.player.isPrepared
import com.bytedance.edu.tutor.player.pausePlayer
import com.bytedance.edu.tutor.player.setLayoutParams
import com.bytedance.edu.tutor.player.setMuted
import com.bytedance.edu.tutor.player.setSpeed
import com.bytedance.edu.tutor.player.setStartPosition
import com.bytedance.edu.tutor.player.startPlayer
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.ss.ttvideoengine.model.VideoModel
import java.util.LinkedHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * As a VideoStatusListener it gets player status changes through the addPlayerListener call in
 * prepare; as a layer it gets bus events through onEvent.
 */
class VideoViewComponent : AbstractVideoLayer(), VideoStatusListener {
    companion object {
        /**
         * Runs 100 ms after a progress tick that found pendingMuteEvent set, and dispatches
         * MuteEvent(true) from the view's message queue.
         */
        private fun onDelayedStart(component: VideoViewComponent) {
            MethodCollector.i(3894)
            component.dispatchEvents(MuteEvent(true))
            MethodCollector.o(3894)
        }

        /**
         * 进度轮询(100毫秒)
         */
        private fun onProgressTick(component: VideoViewComponent, vv: SimpleVideoView, position: Long) {
            MethodCollector.i(3982)
            // Fullscreen skips all tick work. Once reachedEnd is set, later ticks do nothing until
            // a new item, or a Play after completion, clears it.
            if (component.isFullScreen || component.reachedEnd) {
                MethodCollector.o(3982)
                return
            }
            component.lastPosition = position
            // End detection: with a 60000 ms duration, a position of 59600 differs by 400 and
            // counts as the end. notifyComplete reports at most once because it checks
            // completeNotified.
            if (Math.abs(position - component.videoView.getDuration()) < 500) {
                component.reachedEnd = true
                // treatEndAsSeek is set by an enabled ToggleMuteEvent. Reaching the end then marks
                // hasSeeked, which changes the Complete payload and the flags in
                // PlaybackFlagsEvent.
                if (component.treatEndAsSeek) {
                    component.hasSeeked = true
                }
                component.notifyComplete()
            }
            // progressStarted is cleared in playItem and playUrlItem, so ExitFullscreenEvent fires
            // only on the first tick of each item.
            if (!component.progressStarted) {
                component.progressStarted = true
                component.dispatchEvents(ExitFullscreenEvent())
            }
            // SetPositionEvent sets this flag, and clearing it here means the mute is posted once,
            // 100 ms later on the view's queue, rather than on every tick.
            if (component.pendingMuteEvent) {
                component.pendingMuteEvent = false
                vv.postDelayed(
                    {
                        onDelayedStart(component)
                    }, 100L
                )
            }
            // Each tick that gets this far reports the raw position as a DurationEvent.
            component.dispatchEvents(DurationEvent(position))
            MethodCollector.o(3982)
        }

        /**
         * 秒级轮询
         */
        private fun onSecondTick(component: VideoViewComponent, milliseconds: Long) {
            MethodCollector.i(4006)
            // Like the 100 ms tick, the 1 s tick stays quiet in fullscreen or after the end was
            // reached.
            if (component.isFullScreen || component.reachedEnd) {
                MethodCollector.o(4006)
            } else {
                component.dispatchEvents(IntervalEvent(milliseconds))
                MethodCollector.o(4006)
            }
        }

        /**
         * 十秒级轮询
         */
        private fun onTenSecondTick(component: VideoViewComponent, milliseconds: Long) {
            MethodCollector.i(4090)
            // ElapsedEvent goes out on every 10 s tick, with no fullscreen or end check.
            component.dispatchEvents(ElapsedEvent(milliseconds))
            if (component.autoReplay && !component.isFullScreen && !component.reachedEnd) {
                MethodCollector.o(4090)
            } else {
                MethodCollector.o(4090)
            }
        }
    }

    /**
     * 上次进度
     */
    private var lastPosition = 0L

    /**
     * 开始位置
     */
    private var startPosition = 0L

    /**
     * 即将结束(距结尾不足500毫秒)
     */
    private var reachedEnd = false

    /**
     * 播放到结尾时按跳转处理
     */
    private var treatEndAsSeek = false

    /**
     * 是否经过跳转
     */
    private var hasSeeked = false

    /**
     * 下次进度回调时延迟发送静音事件
     */
    private var pendingMuteEvent = false

    /**
     * 已通知播放结束
     */
    private var completeNotified = false

    /**
     * 进度已启动
     */
    private var progressStarted = false

    /**
     * 首帧渲染后按视频尺寸布局
     */
    private var resizeOnRender = false

    /**
     * 跳转到结尾附近
     */
    private var seekedToEnd = false

    private var loaded = false

    /**
     * 启动Job
     */
    private var startJob: Job? = null

    /**
     * 缓冲Job
     */
    private var bufferingJob: Job? = null

    /**
     * A new monitor replaces this one each time buffering lasts past 200 ms. It is stopped on
     * BufferingEnd, on both error kinds and in notifyComplete.
     */
    var speedMonitor: NetworkSpeedMonitor? = null
    /**
     * Every play clears it first, and only RefVideoItem plays set it. SurfaceBind sizes the view
     * from its videoValue1 and videoValue2.
     */
    private var videoModel: VideoModel? = null

    private var autoReplay: Boolean

    init {
        MethodCollector.i(3195)
        autoReplay = true
        MethodCollector.o(3195)
    }

    override fun onRefresh() {}

    /**
     * Looks up views under the layer's root view and keeps hits in viewCache. A miss is not
     * cached, so a later call tries findViewById again. The result is an unchecked cast to T.
     */
    override fun <T : View> findView(_id: Int): T? {
        MethodCollector.i(3819)
        var result = viewCache[_id]
        if (result == null) {
            val view = getView()
            result = view?.findViewById(_id)
            if (result != null) {
                viewCache[_id] = result
            }
            MethodCollector.o(3819)
        } else {
            MethodCollector.o(3819)
        }
        return result as T?
    }

    /**
     * Does nothing when there is no layer host or the host has no video view.
     */
    fun unmute() {
        MethodCollector.i(3260)
        layerHost?.videoView?.let {
            it.setMuted(false)
        }
        MethodCollector.o(3260)
    }

    /**
     * Handles the events it knows, then always passes the event on to super.onEvent and returns
     * that result, so handling an event here never consumes it.
     */
    override fun onEvent(event: PlayerEvent): Boolean {
        MethodCollector.i(3300)
        when (event) {
            is BaseVideoItem -> {
                playItem(event)
            }
            is UrlVideoItem -> {
                playUrlItem(event)
            }
            is CountEvent -> {
                layerHost?.videoView?.let {
                    it.startPlayer()
                }
            }
            is IndexEvent -> {
                layerHost?.videoView?.let {
                    it.pausePlayer()
                }
            }
            is FrameEvent -> {
                // FrameEvent jumps forward and TickEvent jumps back by the default step of 10000
                // ms.
                seekBy(true)
            }
            is TickEvent -> {
                seekBy(false)
            }
            is ScaleEvent -> {
                videoView.setSpeed(event.scale)
            }
            is ControlVisibilityEvent -> {
                // The event's position is used as the step size, in the direction given by
                // enabled.
                seekBy(event.enabled, event.position)
            }
            is DelayEvent -> {
                // DelayEvent carries an absolute target in milliseconds, which seekTo caps near
                // the end.
                seekTo(event.delay)
            }
            is ToggleMuteEvent -> {
                // Only an enabled ToggleMuteEvent sets treatEndAsSeek. A disabled one leaves it as
                // it is; ProgressEvent is what clears it.
                if (event.enabled) {
                    treatEndAsSeek = true
                }
            }
            is ProgressEvent -> {
                treatEndAsSeek = false
            }
            is SetPositionEvent -> {
                pendingMuteEvent = true
            }
        }
        val handled = super.onEvent(event)
        MethodCollector.o(3300)
        return handled
    }

    /**
     * Turns each player status into layer events and flag changes. At the end it always forwards
     * the status object itself as a VideoStateEvent, after any change to its payload.
     */
    override fun onVideoStatusChanged(videoStatus: PlayerDataHolder) {
        MethodCollector.i(3367)
        when (videoStatus) {
            is SurfaceBind -> {
                // Only RefVideoItem plays set videoModel, so for other items the layout is left
                // alone here.
                videoModel?.let {
                    videoView.setLayoutParams(LayoutParams().setSize(LayoutParams.Size(it.videoValue1, it.videoValue2)))
                }
            }
            is RenderStart -> {
                // startJob is cancelled once the first frame renders.
                startJob?.cancel()
                // These five events go out in this order on every render start.
                dispatchEvents(
                    EnterFullscreenEvent(),
                    LockScreenEvent(),
                    ExitFullscreenEvent(),
                    OffsetEvent(videoView.getDuration()),
                    CompletionEvent()
                )
                // A missing SlideLockable layer, or a null lock result, is not equal to true, so
                // ShowEvent is sent in those cases too.
                if (videoLayout.findLayer(SlideLockable::class.java)?.isLocked() != true) {
                    dispatchEvents(ShowEvent())
                }
                // Marks rendering as started in the global PlaybackConfig and clears any pending
                // seek in PlaybackSpeedManager.
                PlaybackConfig.renderStarted = true
                PlaybackSpeedManager.setPendingSeekMs(0L)
                PlaybackSpeedManager.currentSpeed
                videoView.getResolution()
                // Only playUrlItem sets resizeOnRender, and no method in this class clears it. The
                // view is resized only when both video dimensions are positive.
                if (resizeOnRender) {
                    val videoWidth = videoView.getVideoWidth()
                    val videoHeight = videoView.getVideoHeight()
                    if (videoWidth > 0 && videoHeight > 0) {
                        layerHost?.videoView?.let { view ->
                            val params = LayoutParams()
                            params.setSize(LayoutParams.Size(videoWidth, videoHeight))
                            view.setLayoutParams(params)
                        }
                    }
                }
            }
            is Play -> {
                // A Play that comes after completion starts a new run, so the end flags are reset
                // and the next end can be reported again.
                if (completeNotified) {
                    completeNotified = false
                    seekedToEnd = false
                    reachedEnd = false
                    hasSeeked = false
                }
                dispatchEvents(
                    BufferingEvent(true),
                    SeekEndEvent()
                )
            }
            is Pause -> {
                dispatchEvents(
                    BufferingEvent(false),
                    SeekStartEvent()
                )
            }
            is SeekComplete -> {
                // A seek that lands within 2000 ms of the end, such as 58500 of 60000, sets
                // seekedToEnd. That flag later picks the Complete payload and the first
                // PlaybackFlagsEvent flag.
                if (Math.abs(videoView.getCurrentPosition() - videoView.getDuration()) < 2000L) {
                    seekedToEnd = true
                }
                dispatchEvents(SeekTargetEvent(videoView.getCurrentPosition()))
            }
            is BufferingStart -> {
                // If no lifecycle scope is found, nothing is launched and bufferingJob becomes
                // null.
                val scope: LifecycleCoroutineScope? = ViewFadeUtils.lifecycleScopeOf(videoLayout as View)
                bufferingJob = scope?.launch {
                    // A stall that ends within 200 ms is cancelled by BufferingEnd before any
                    // monitor starts.
                    delay(200L)
                    // The previous monitor is stopped before the new one takes its place, so the
                    // old one does not keep running once replaced.
                    speedMonitor?.stop()
                    val monitor = NetworkSpeedMonitor()
                    monitor.start {
                        // The monitor's callback value is sent in a TimeoutEvent, right after a
                        // StopEvent.
                        dispatchEvents(StopEvent(), TimeoutEvent(it))
                    }
                    speedMonitor = monitor
                }
            }
            is BufferingEnd -> {
                dispatchEvents(LockScreenEvent())
                bufferingJob?.cancel()
                speedMonitor?.stop()
            }
            is VideoError -> {
                // Both error kinds stop the buffering state and the monitoring, then show a
                // different no-data type.
                dispatchEvents(BufferingEvent(false))
                bufferingJob?.cancel()
                speedMonitor?.stop()
                videoLayout.showNoData(NoDataType.NETOFFLINE)
            }
            is VideoException -> {
                dispatchEvents(BufferingEvent(false))
                bufferingJob?.cancel()
                speedMonitor?.stop()
                videoLayout.showNoData(NoDataType.EXCEPTION)
            }
            is LoadState -> {
                val state = videoStatus.state
                // Only state 3 shows a no-data screen. When NetworkUtils.c returns true the screen
                // is NETOFFLINE, otherwise NET_MISSING.
                if (state == 3) {
                    if (NetworkUtils.c(context)) {
                        videoLayout.showNoData(NoDataType.NETOFFLINE)
                    } else {
                        videoLayout.showNoData(NoDataType.NET_MISSING)
                    }
                }
            }
            is Stop -> {
                // A stop is reported the same way as a completion. completeNotified keeps a stop
                // and a Complete from both sending the flags event.
                dispatchEvents(BufferingEvent(false))
                notifyComplete()
            }
            is Complete -> {
                // Sends the full duration as the last DurationEvent for this run.
                val l = videoView.getDuration()
                dispatchEvents(DurationEvent(l))
                // The payload is set before the VideoStateEvent at the end of this method, so
                // listeners see it. After a seek it is ToggleState(false, true); otherwise it
                // carries seekedToEnd.
                if (hasSeeked) {
                    videoStatus.payload = ToggleState(false, true)
                } else {
                    videoStatus.payload = ToggleState(seekedToEnd)
                }
                dispatchEvents(BufferingEvent(false))
                notifyComplete()
            }
            is VideoCacheHit -> {
                // 无需处理
            }
        }
        dispatchEvents(VideoStateEvent(videoStatus))
        MethodCollector.o(3367)
    }

    /**
     * Resets all per-item flags before choosing how to prepare. Item types other than
     * RefVideoItem, PlayerSourceVideoItem and PlayerVideoItem get the reset flags but are never
     * prepared.
     */
    private fun playItem(al: BaseVideoItem) {
        MethodCollector.i(3443)
        loaded = false
        completeNotified = false
        seekedToEnd = false
        reachedEnd = false
        hasSeeked = false
        treatEndAsSeek = false
        progressStarted = false
        // The requested start position, which prepare may move back when it is near the end.
        startPosition = al.timestamp
        videoModel = null
        val isRef = al is RefVideoItem
        if (isRef || al is PlayerSourceVideoItem) {
            startJob?.cancel()
            var ref = 0L
            if (isRef) {
                // A RefVideoItem must carry a non-null videoModel; otherwise the !! below throws.
                val rVideoModel = (al as RefVideoItem).refSource.videoModel
                videoModel = rVideoModel
                // The getVideoRefInt(3) value is multiplied by 1000, so 120 gives 120000, which
                // prepare receives as its duration.
                ref = rVideoModel!!.getVideoRefInt(3) * 1000L
            }
            prepare(al.getDataSource(), ref)
        } else {
            if (al is PlayerVideoItem) {
                // A duration of 0 skips the near-end start adjustment in prepare, the same as for
                // PlayerSourceVideoItem.
                prepare(al.getDataSource(), 0L)
            }
        }
        MethodCollector.o(3443)
    }

    /**
     * Does the same resets as playItem, but also turns on resizeOnRender and never adjusts the
     * start position.
     */
    private fun playUrlItem(ao: UrlVideoItem) {
        MethodCollector.i(3516)
        resizeOnRender = true
        loaded = false
        completeNotified = false
        seekedToEnd = false
        reachedEnd = false
        hasSeeked = false
        treatEndAsSeek = false
        progressStarted = false
        startPosition = ao.timestamp
        videoModel = null
        prepare(ao.dataSource, 0L)
        MethodCollector.o(3516)
    }

    /**
     * Old player listeners are cleared before the new source is prepared, and old progress
     * listeners before the three new ones are added. This way each item drives only one set of
     * callbacks.
     */
    private fun prepare(ds: DataSource<*>, duration: Long) {
        MethodCollector.i(3520)
        val videoView = videoView
        videoView.reuseRenderView = false
        if (duration > 0) {
            // 起播位置离结尾不足5秒时往前挪
            if (startPosition >= duration - 5000) {
                startPosition = Math.max(duration - 5000, 0L)
                // The data source gets the moved start too, not just the field.
                ds.resetStartTime(startPosition)
            }
        }
        videoView.clearPlayerListeners()
        dispatchEvents(VideoSourceEvent(ds))
        videoView.prepareDataSource(ds, ConfigurablePlayerFactory(dataSourceFactory = NoOpVideoListener()))
        videoView.clearProgressListeners()
        // Applies the shared speed again for each new item.
        applySpeed()
        videoView.addPlayerListener(this)
        // Progress callbacks every 100 ms, 1 s and 10 s feed the three tick handlers in the
        // companion object.
        videoView.addProgressListener(100L) {
            onProgressTick(this, videoView, it)
        }
        videoView.addProgressListener(1000L) {
            onSecondTick(this, it)
        }
        videoView.addProgressListener(10000L) {
            onTenSecondTick(this, it)
        }
        // Removes any no-data screen left by an error or load failure of the previous item.
        videoLayout.hideNoData()
        MethodCollector.o(3520)
    }

    /**
     * Moves to an absolute position, capped 500 ms before the end: with a 60000 ms duration, 59800
     * becomes 59500. When the duration is 0 the cap does not apply and the target is used as
     * given.
     */
    private fun seekTo(s: Long) {
        MethodCollector.i(3598)
        val duration = videoView.getDuration()
        // When the player is prepared or at the end, it is paused around setStartPosition and then
        // started again, so a seek made after the end also resumes playback.
        val shouldResume = if (videoView.isPrepared() || reachedEnd) {
            videoView.pausePlayer()
            true
        } else {
            false
        }
        val seekOffset = duration - 500
        if (duration > 0 && s >= seekOffset) {
            videoView.setStartPosition(seekOffset)
        } else {
            videoView.setStartPosition(s)
        }
        if (shouldResume) {
            videoView.startPlayer()
        }
        MethodCollector.o(3598)
    }

    /**
     * Seeks relative to the current position. The target is clamped to 0 at the low end and to 500
     * ms before the end at the high end: 55000 forward by 10000 in a 60000 clip gives 59500.
     * hasSeeked is set only when the target was not clamped to 0.
     */
    private fun seekBy(forward: Boolean, seekStep: Int = 10000) {
        MethodCollector.i(3665)
        if (videoView == null) {
            MethodCollector.o(3665)
            return
        }
        val currentPos = videoView.getCurrentPosition()
        val duration = videoView.getDuration()
        val seekOffset = if (forward) currentPos + seekStep else currentPos - seekStep
        val target: Long = if (seekOffset < 0) {
            0
        } else {
            val maxPos = duration - 500
            // An unknown duration (0) caps nothing, so the offset is kept as it is.
            val pos = if (duration <= 0) {
                seekOffset
            } else if (seekOffset >= maxPos) {
                maxPos
            } else if (seekOffset < duration) {
                seekOffset
            } else {
                duration
            }
            hasSeeked = true
            pos
        }
        // Pauses, repositions and restarts the same way as seekTo.
        val shouldResume = if (videoView.isPrepared() || reachedEnd) {
            videoView.pausePlayer()
            true
        } else {
            false
        }
        videoView.setStartPosition(target)
        if (shouldResume) {
            videoView.startPlayer()
        }
        // If playback is not running after the seek, MuteEvent(true) is dispatched.
        if (!videoView.isPlaying()) {
            dispatchEvents(MuteEvent(true))
        }
        // Reports the new target right away instead of waiting for the next 100 ms tick.
        dispatchEvents(DurationEvent(target))
        MethodCollector.o(3665)
    }

    /**
     * Copies the shared current speed into selectedSpeed and applies it to the view.
     * SpeedChangeEvent is sent only while speedLocked is true.
     */
    private fun applySpeed() {
        MethodCollector.i(3744)
        var speed = PlaybackSpeedManager.currentSpeed
        PlaybackSpeedManager.selectedSpeed = speed
        videoView.setSpeed(speed.speed)
        if (PlaybackSpeedManager.speedLocked) {
            dispatchEvents(SpeedChangeEvent(speed))
        }
        MethodCollector.o(3744)
    }

    /**
     * Called from end detection in onProgressTick and from the Stop and Complete statuses. The
     * monitor is stopped on every call, but the flags event goes out only once until playItem,
     * playUrlItem or a Play after completion resets completeNotified.
     */
    private fun notifyComplete() {
        MethodCollector.i(3759)
        speedMonitor?.stop()
        if (completeNotified) {
            MethodCollector.o(3759)
            return
        }
        completeNotified = true
        // The first flag is true only when a seek landed near the end and hasSeeked is false. The
        // other two flags pass hasSeeked and reachedEnd as they are.
        dispatchEvents(PlaybackFlagsEvent(seekedToEnd && !hasSeeked, hasSeeked, reachedEnd))
        MethodCollector.o(3759)
    }
}
