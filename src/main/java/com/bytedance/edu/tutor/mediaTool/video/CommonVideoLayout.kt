/*
 * A full player view that, given a data source, builds its layer stack, resets to a loading state
 * and fires a fixed run of events to the layers. interceptEvent watches the events that pass
 * through to record the video model source, and the no-data, mode and orientation methods turn
 * calls into further events. The view observes the host activity's lifecycle from construction
 * until ON_DESTROY, when it releases the player. The no-data retry loops back through
 * reloadDataSource, or finishes the activity on exceptions.
 */
package com.bytedance.edu.tutor.mediaTool.video

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.edu.tutor.mediaTool.video.controller.CenterIconLayer
import com.bytedance.edu.tutor.mediaTool.video.controller.ErrorLayer
import com.bytedance.edu.tutor.mediaTool.video.controller.GestureLayer
import com.bytedance.edu.tutor.mediaTool.video.controller.LoadingLayer
import com.bytedance.edu.tutor.mediaTool.video.controller.ProgressOverlay
import com.bytedance.edu.tutor.mediaTool.video.controller.SpeedOverlay
import com.bytedance.edu.tutor.mediaTool.video.controller.ToastLayer
import com.bytedance.edu.tutor.mediaTool.video.controller.TopBarLayer
import com.bytedance.edu.tutor.mediaTool.video.controller.TutorControllerLayer
import com.bytedance.edu.tutor.mediaTool.video.controller.TutorVideoTimeLayer
import com.bytedance.edu.tutor.mediaTool.video.controller.VideoViewComponent
import com.bytedance.edu.tutor.mediaTool.video.event.BackPressEvent
import com.bytedance.edu.tutor.mediaTool.video.event.BaseVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.ControlsEvent
import com.bytedance.edu.tutor.mediaTool.video.event.DismissEvent
import com.bytedance.edu.tutor.mediaTool.video.event.EnterFullscreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ExitFullscreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LoadingEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockScreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockStateEvent
import com.bytedance.edu.tutor.mediaTool.video.event.NoDataEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PlayEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ReplayEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ReplayEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.ToggleEvent
import com.bytedance.edu.tutor.mediaTool.video.event.UnlockScreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.UrlVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.VideoSourceEvent
import com.bytedance.edu.tutor.mediaTool.video.service.SlideLockable
import com.bytedance.edu.tutor.mediaTool.video.service.VideoTouchListener
import com.bytedance.edu.tutor.mediaTool.video.util.DismissBrightnessAndVolumeType
import com.bytedance.edu.tutor.mediaTool.video.util.NoDataType
import com.bytedance.edu.tutor.player.c.DataSource2
import com.bytedance.edu.tutor.player.event.LifecycleEvent
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.releasePlayer
import com.bytedance.edu.tutor.player.startPlayer

class CommonVideoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseVideoLayout(context, attrs, defStyleAttr), LifecycleObserver, VideoLayerControl {
    /**
     * Updated only for BaseVideoItem sources. A UrlVideoItem keeps the previous id, which is empty
     * until a BaseVideoItem has been set.
     */
    var videoId: String = ""
        private set
    protected var videoModelSource: DataSource2<*>? = null
    private var dataSource: VideoDataSource? = null
    private var titleInfo = VideoLayerControl.TitleInfo()
    private var interactionEnabled = true
    /**
     * Set false by each setDataSource and true once a VideoSourceEvent passes interceptEvent;
     * videoModelSource is not cleared alongside it.
     */
    private var videoModelReady: Boolean = false
    internal var activityDestroyed = false
    protected val startPlayTime: Long
        get() = 0
    open val tracker: VideoTracker?
        get() = null
    /**
     * True until the first dispatchInitialEvents call, which always sends LockStateEvent(false)
     * whatever the lock layer reports.
     */
    private var isFirstPlay: Boolean = true

    /**
     * Runs on every setDataSource call, so the layers are requested again for each new source.
     */
    private fun initComponents() {
        ensureLayer(VideoViewComponent())
        ensureLayer(ProgressOverlay())
        ensureLayer(TutorVideoTimeLayer())
        addLayerIfAbsent(TutorControllerLayer())
        ensureLayer(TopBarLayer())
        ensureLayer(SpeedOverlay())
        ensureLayer(GestureLayer())
        ensureLayer(CenterIconLayer())
        ensureLayer(LoadingLayer())
        ensureLayer(ErrorLayer())
        ensureLayer(ToastLayer())
        setupExtras()
    }

    open fun setVideoBackground(background: Drawable) {
        setBackground(background)
    }

    /**
     * Yields an empty Rect when getPlayer returns null. Otherwise it holds the render view's
     * visible area in global coordinates.
     */
    open fun getVideoDisplayRect(): Rect {
        return Rect().apply {
            videoView.getPlayer()?.let { it.getRenderView().getGlobalVisibleRect(this) }
        }
    }

    private fun resetPlaybackState() {
        dispatchEvent(LoadingEvent())
    }

    /**
     * Both branches run the same steps, except that only BaseVideoItem updates videoId, and any
     * other VideoDataSource is ignored. initComponents runs before the events so that findLayer in
     * dispatchInitialEvents can see the new layers. The listener lists are emptied last, after
     * every event has been dispatched.
     */
    open fun setDataSource(source: VideoDataSource) {
        when (source) {
            is BaseVideoItem -> {
                dataSource = source
                videoModelReady = false
                videoId = source.videoId
                titleInfo = source.titleInfo
                initComponents()
                resetPlaybackState()
                source.videoInfo = this@CommonVideoLayout
                dispatchEvents(source)
                dispatchInitialEvents()
                videoProgressListeners.clear()
                videoStatusListeners.clear()
            }
            is UrlVideoItem -> {
                dataSource = source
                videoModelReady = false
                this.titleInfo = source.titleInfo
                initComponents()
                resetPlaybackState()
                source.videoInfo = this@CommonVideoLayout
                dispatchEvents(source)
                dispatchInitialEvents()
                videoProgressListeners.clear()
                videoStatusListeners.clear()
            }
        }
    }

    /**
     * Only records state or calls hooks, and onPlayerEvent is empty here. The event always
     * continues to super.interceptEvent, whose result is returned.
     */
    override fun interceptEvent(event: PlayerEvent): Boolean {
        when (event) {
            is VideoSourceEvent -> {
                videoModelReady = true
                videoModelSource = event.videoSource
            }
            is DismissEvent -> {
                if (event.dismissType == DismissBrightnessAndVolumeType.ActivityWidget || event.dismissType == DismissBrightnessAndVolumeType.All) {
                }
            }
            is LifecycleEvent -> {
                onPlayerEvent()
            }
        }
        return super.interceptEvent(event)
    }

    private fun dispatchInitialEvents() {
        // Holds true when a SlideLockable layer exists and reports that it is not locked; it is
        // false when no such layer is found.
        val isLocked = findLayer(SlideLockable::class.java)?.isLocked() == false
        dispatchEvent(ReplayEvent(enabled = true))
        // Trace: the first source gives LockStateEvent(false). Later sources with the layer
        // unlocked also give LockStateEvent(false), while a locked or missing layer gives
        // ControlsEvent(false). ReplayEvent comes first and ToggleEvent last in every case.
        if (isFirstPlay || isLocked) {
            isFirstPlay = false
            dispatchEvent(LockStateEvent(false))
        } else if (!isLocked) {
            dispatchEvent(ControlsEvent(false))
        }
        dispatchEvent(ToggleEvent())
    }

    /**
     * Does nothing before the first setDataSource. Afterwards it replays the same source object
     * from scratch, which empties the listener lists again.
     */
    open fun reloadDataSource() {
        (dataSource)?.let {
            setDataSource(it)
            prepareVideoIfNeeded()
        }
    }

    fun finishActivity() {
        activity.finish()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled) {
            // The VideoTouchListener layer sees the event first; super.onTouchEvent runs only if
            // that layer is absent or returned false.
            val onTouchEvent = findLayer(VideoTouchListener::class.java)?.onTouchEvent(event) ?: false
            return onTouchEvent || super.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Dispatches the three events in this order. retry is only carried inside NoDataEvent, so it
     * runs only when a receiver of that event invokes it.
     */
    open fun showNoDataWithRetry(type: NoDataType, retry: () -> Unit) {
        dispatchEvents(
                LockScreenEvent(),
                EnterFullscreenEvent(),
                NoDataEvent(noData = type, retryAction = retry),
        )
    }

    fun showNoData(type: NoDataType) {
        showNoDataWithRetry(type = type, retry = {
            if (type == NoDataType.EXCEPTION) {
                finishActivity()
            } else {
                reloadDataSource()
            }
        })
    }

    /** Starts playback of the source that setDataSource prepared. */
    fun play() {
        videoView.startPlayer()
    }

    /** Hides the no-data view that showNoData put up; the error layer hides it on this event. */
    fun hideNoData() {
        dispatchEvents(ExitFullscreenEvent())
    }

    /**
     * Only 2 (Portrait) unlocks; every other Int, including 0 and 1, dispatches ReplayEvent2.
     */
    open fun setPlayerMode(mode: Int) {
        if (mode == OrientationType.Portrait.value) {
            dispatchEvent(UnlockScreenEvent())
        } else {
            dispatchEvent(ReplayEvent2())
        }
    }

    /**
     * Any value other than 2 dispatches nothing.
     */
    open fun setOrientationType(type: Int) {
        if (type == OrientationType.Portrait.value) {
            dispatchEvent(PlayEvent())
        }
    }

    private fun setupExtras() = Unit

    open fun onPlayerEvent() = Unit

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Sets the flag first, then releases, then unregisters from the same activity that init
        // registered on.
        activityDestroyed = true
        releaseVideoView()
        activity.lifecycle.removeObserver(this)
    }

    private fun releaseVideoView() {
        // BackPressEvent goes out before releasePlayer, so the layers receive it while the player
        // still exists.
        dispatchEvents(BackPressEvent())
        videoView.releasePlayer()
    }

    init {
        // activity is already set by this point, so the observer is added on the activity found
        // from the constructor context.
        activity.lifecycle.addObserver(this)
    }
}
