/*
 * Provides the standard lesson player: it builds the component set, takes a video data source,
 * routes player events and releases the player once. setDataSource drives the main flow: it adds
 * components, shows loading, attaches and sends the source, then sets control visibility. retry
 * and the error view's retry block reuse that flow with the stored source. The view observes its
 * activity's lifecycle from construction until release or ON_DESTROY. Shared flags make the player
 * release and the observer removal run only once.
 */
package com.bytedance.edu.tutor.lesson.video

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.edu.tutor.lesson.video.util.DismissBrightnessAndVolumeType
import com.bytedance.edu.tutor.lesson.video.util.NoDataType
import dp.OnEvent
import dp.VideoEvent
import gm.ComponentsVisible
import gm.ControlsVisibility
import gm.DismissTypeEvent
import gm.HideComponentsEvent
import gm.LandscapeEvent
import gm.LoadingEvent
import gm.PlayerPreparedEvent
import gm.PortraitEvent
import gm.PortraitLockEvent
import gm.RefreshComponents
import gm.ReleaseEvent
import gm.ResetEvent
import gm.ShowErrorEvent
import gm.UrlDataSource
import gm.VideoIdDataSource
import gm.VideoModelEvent
import hm.BottomControlComponent
import hm.BrightnessComponent
import hm.ErrorComponent
import hm.GestureComponent
import hm.LoadingComponent
import hm.OverlayComponent
import hm.ProgressComponent
import hm.TopBarComponent
import im.LockComponent
import im.TouchComponent
import ro.playerRelease
import xo.VideoModel

class CommonVideoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseVideoLayout(context, attrs, defStyleAttr),
    VideoComponents, LifecycleObserver {
    /**
     * Cleared by setDataSource and set once a VideoModelEvent arrives.
     */
    private var prepared = false
    private var activityDestroyed = false
    /**
     * Set on the first releasePlayer call; release and releasePlayer return early afterwards.
     */
    private var released = false
    protected var videoModelSource: VideoModel<*>? = null
    override var videoId: String = ""
        private set
    private var config: VideoComponents.Config = VideoComponents.Config()
    private var initialized = true
    /**
     * Only the first updateControls call reads initialComponentsVisible; later calls use the lock
     * component's state.
     */
    private var firstStart = true
    private var dataSource: VideoDataSource? = null
    /**
     * Takes effect only if set before the first setDataSource.
     */
    var initialComponentsVisible = true
    private var lifecycleObserved = false

    /**
     * lifecycleObserved records the registration, so unregisterLifecycle removes the observer at
     * most once.
     */
    init {
        activity.lifecycle.addObserver(this)
        lifecycleObserved = true
    }

    override fun onEvent() {
    }

    internal fun setActivityDestroyed(destroyed: Boolean) {
        activityDestroyed = destroyed
    }

    fun isActivityDestroyed(): Boolean = activityDestroyed

    protected fun getStartPlayTime() = 0L

    private fun onSetup() {
    }

    private fun addComponents() {
        addComponent(TopBarComponent())
        addComponent(BottomControlComponent())
        addComponent(GestureComponent())
        addOverlayComponent(OverlayComponent())
        addComponent(LoadingComponent())
        addComponent(ErrorComponent())
        addComponent(ProgressComponent())
        addComponent(BrightnessComponent())
        onSetup()
    }

    override fun setVideoBackground(background: Drawable) {
        setBackground(background)
    }

    /**
     * Returns an empty Rect when there is no renderer or render view.
     */
    override fun getVideoDisplayRect(): Rect {
        val rect = Rect()
        (videoView.getRenderer())?.getRenderView()?.getGlobalVisibleRect(rect)
        return rect
    }

    private fun showLoading() {
        sendEvent(LoadingEvent())
    }

    override fun setDataSource(dataSource: VideoDataSource) {
        // Both branches run the same steps, except that only the video-id branch updates videoId.
        // Components are added before the loading event so they can receive it, and the source is
        // attached before it is sent as events. The pending listener lists are then emptied, so a
        // later bindListeners call adds none of the listeners collected before this point. Any
        // other source type leaves all state unchanged.
        when (dataSource) {
            is VideoIdDataSource -> {
                LessonLog.printInfo(
                    "TutorPlayer",
                    "[business] setDataSource, type=${dataSource.javaClass.simpleName}, videoId=${dataSource.videoId()}, start=${dataSource.getStartPlayTime()}"
                )
                this.dataSource = dataSource
                prepared = false
                videoId = dataSource.videoId()
                config = dataSource.config()
                addComponents()
                showLoading()
                dataSource.attach(this)
                super.sendEvents(dataSource)
                updateControls()
                videoProgressListeners.clear()
                videoStatusListeners.clear()
            }

            is UrlDataSource -> {
                // videoId keeps its previous value here, and the log lines in retry and
                // showErrorView print that value.
                LessonLog.printInfo(
                    "TutorPlayer",
                    "[business] setUrlDataSource, start=${dataSource.getStartPlayTime()}"
                )
                this.dataSource = dataSource
                prepared = false
                config = dataSource.config()
                addComponents()
                showLoading()
                dataSource.attach(this)
                super.sendEvents(dataSource)
                updateControls()

                videoProgressListeners.clear()
                videoStatusListeners.clear()
            }
            else -> {}
        }
    }

    /**
     * Records the model, then always passes the event to super and returns super's result.
     */
    override fun handleEvent(event: VideoEvent): Boolean {
        when (event) {
            is VideoModelEvent -> {
                prepared = true
                videoModelSource = event.model()
            }

            is DismissTypeEvent -> {
                if (event.type() != DismissBrightnessAndVolumeType.ActivityWidget) {
                    event.type()
                }
            }

            is OnEvent -> {
                onEvent()
            }
        }
        return super.handleEvent(event)
    }

    // The first start follows initialComponentsVisible; later starts depend on the lock component.
    private fun updateControls() {
        // Becomes true when the LockComponent's isLocked() returns false, and is false when no
        // LockComponent is registered.
        val isLocked = getComponent(LockComponent::class.java)?.isLocked()?.not() ?: false
        sendEvent(PlayerPreparedEvent(true))
        // For example, on the first call with initialComponentsVisible true,
        // ComponentsVisible(false) is sent. If it is false, ControlsVisibility(false, true) is
        // sent instead. On later calls, the choice follows isLocked.
        when {
            firstStart -> {
                firstStart = false
                if (initialComponentsVisible) sendEvent(ComponentsVisible(false))
                else sendEvent(ControlsVisibility(false, true))
            }
            isLocked -> sendEvent(ComponentsVisible(false))
            !isLocked -> sendEvent(ControlsVisibility(false))
        }
        sendEvent(RefreshComponents())
    }

    /**
     * Re-runs setDataSource with the stored source, which adds components and sends the source
     * again, then starts playback. It does nothing if no source was ever set.
     */
    override fun retry() {
        LessonLog.printInfo(
            "TutorPlayer",
            "[business] retry, videoId=$videoId, current=${getCurrentPlayPosition()}, duration=${getVideoDuration()}"
        )
        dataSource?.let {
            setDataSource(it)
            play()
        }
    }

    private fun finishActivity() {
        activity.finish()
    }

    /**
     * Does the same work as onDestroy, but returns early once the player has been released.
     */
    fun release() {
        if (released) return
        activityDestroyed = true
        releasePlayer()
        unregisterLifecycle()
    }

    /**
     * The TouchComponent handles the event first; if it returns true, super.onTouchEvent is
     * skipped because of short-circuiting.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (isEnabled) {
            val touchComponent = getComponent(TouchComponent::class.java)
            touchComponent?.onTouchEvent(event) == true ||
                super.onTouchEvent(event)
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun showErrorView(errorType: NoDataType, retryBlock: () -> Unit) {
        LessonLog.printError(
            "TutorPlayer",
            "[business] showErrorView, videoId=$videoId, errorType=$errorType, current=${getCurrentPlayPosition()}, duration=${getVideoDuration()}"
        )
        // Hides the components and resets before showing the error, so the error view appears on a
        // cleared layout.
        super.sendEvents(HideComponentsEvent(), ResetEvent(), ShowErrorEvent(errorType, retryBlock))
    }

    /**
     * The retry block closes the activity for EXCEPTION and calls retry for every other type.
     */
    fun showError(errorType: NoDataType) {
        showErrorView(errorType) {
            if (errorType == NoDataType.EXCEPTION) {
                finishActivity()
            } else {
                retry()
            }
        }
    }

    /**
     * Code 2 matches OrientationType.Portrait; any other value, including 0 and 1, sends
     * LandscapeEvent.
     */
    override fun updateOrientation(orientation: Int) {
        if (orientation == 2) {
            sendEvent(PortraitEvent())
        } else {
            sendEvent(LandscapeEvent())
        }
    }

    /**
     * Only code 2 sends an event; other values change nothing.
     */
    override fun setOrientationType(orientation: Int) {
        if (orientation == 2) {
            sendEvent(PortraitLockEvent())
        }
    }

    /**
     * The lifecycle owner calls this on ON_DESTROY. Both steps check their own flags, so a repeat
     * call after release has no effect.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activityDestroyed = true
        releasePlayer()
        unregisterLifecycle()
    }

    override fun getTracker(): VideoTrackerHandle? = null

    /**
     * The flag is set before logging and sending events, so a re-entrant call returns early.
     * Components receive ReleaseEvent before the player itself is released.
     */
    private fun releasePlayer() {
        if (released) {
            return
        }
        released = true
        LessonLog.printInfo(
            "TutorPlayer",
            "[business] releaseInternal, videoId=$videoId, current=${getCurrentPlayPosition()}, duration=${getVideoDuration()}"
        )
        super.sendEvents(ReleaseEvent())
        videoView.playerRelease()
    }

    private fun unregisterLifecycle() {
        if (!lifecycleObserved) {
            return
        }
        activity.lifecycle.removeObserver(this)
        lifecycleObserved = false
    }

    private companion object
}
