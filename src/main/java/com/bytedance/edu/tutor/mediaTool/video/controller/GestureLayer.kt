/*
 * Turns touches on the video layout into player actions. Every event goes to a GestureDetector for
 * single taps (controls and lock) and double taps (play or pause). onTouchEvent also tracks one
 * pointer itself: a down starts a 500 ms long-press timer, and moves classify the drag once as
 * vertical or horizontal. Vertical drags change brightness on the left half or volume on the
 * right, and horizontal drags send a width fraction. A still long press enters touch-seek mode
 * until release, cancel or a PlaybackFlagsEvent, and canSeek blocks the other gestures meanwhile.
 * One Handler carries both the long-press task and the repeating hide task, so each clear stops
 * both.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.bytedance.edu.tutor.mediaTool.video.event.BaseVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.CompletionEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ControlVisibilityEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ControlsEvent
import com.bytedance.edu.tutor.mediaTool.video.event.DismissEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ErrorEvent
import com.bytedance.edu.tutor.mediaTool.video.event.FullScreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.HideEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockStateEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PlaybackFlagsEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ProgressEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ScaleEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SeekEndEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SeekEndEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.SeekToEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ShowEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SystemControlEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ToggleEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ToggleMuteEvent
import com.bytedance.edu.tutor.mediaTool.video.event.UrlVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.VolumeChangeEvent
import com.bytedance.edu.tutor.mediaTool.video.layer.AbstractVideoLayer
import com.bytedance.edu.tutor.mediaTool.video.service.SlideLockable
import com.bytedance.edu.tutor.mediaTool.video.service.VideoTouchListener
import com.bytedance.edu.tutor.mediaTool.video.util.DismissBrightnessAndVolumeType
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackConfig
import com.bytedance.edu.tutor.mediaTool.video.util.SystemControlType
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.getSpeed
import com.bytedance.edu.tutor.player.isPlaying
import com.bytedance.edu.tutor.player.pausePlayer
import com.bytedance.edu.tutor.player.settings.VideoSettings
import com.bytedance.edu.tutor.player.startPlayer
import com.bytedance.edu.tutor.system.ScreenBrightness
import com.bytedance.edu.tutor.system.VolumeController
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.style.dpToPx
import com.ss.android.ugc.aweme.compat.SimpleOnGestureListenerCompat as GestureListener
import kotlin.math.abs

/**
 * Most fields below are per gesture and are reset on ACTION_DOWN by resetGestureState;
 * gestureEnabled, doubleTapReady, savedSpeed and isRightSide outlive a single gesture.
 */
class GestureLayer : AbstractVideoLayer(), VideoTouchListener {
    /**
     * Set once a drag is classified; while true detectSwipeDirection does nothing, so a gesture
     * keeps its first direction.
     */
    private var isSwiping = false

    /**
     * +1 for a downward or rightward drag, -1 for upward or leftward, 0 before classification;
     * seekBy subtracts the slop on this side.
     */
    private var swipeDirection = 0f

    private var startX = 0f

    /**
     * Which half the long press began in; reported with startPosition when touch-seek ends.
     */
    private var isRightSide = false

    /**
     * Speed before the right-side long press forced 3.0; the left side stores 0, which tells
     * endTouchSeek and onEvent to skip restoring it.
     */
    private var savedSpeed = 0f

    /**
     * True once the pointer leaves the slop square around the down point; it stops resetTask and
     * gates SeekEndEvent2.
     */
    private var moved = false

    /**
     * True from resetTask until release or cancel; while set, canSeek is false.
     */
    private var isTouchSeeking = false

    private var startPosition = 0L

    private var doubleTapReady = true

    /**
     * Milliseconds that double taps stay blocked after one is handled; taken from VideoSettings
     * when configured, otherwise 500.
     */
    private var doubleTapDelay = SettingsManager.obtain(VideoSettings::class.java).config?.doubleTapDisableTime?.toLong() ?: 500L

    private val invalidPointerId = -1

    /**
     * Pointer captured on ACTION_DOWN; moves are read only at its index, and only lifting it ends
     * the gesture.
     */
    private var activePointerId = invalidPointerId

    private var down_y = 0f // 按下的Y坐标

    private var lastX = 0f

    /**
     * Baseline for incremental brightness and volume steps; set to down_y on each down and updated
     * after every move.
     */
    private var lastY = 0f

    /**
     * Twice the platform touch slop, resolved on first use; for example, a scaled slop of 8 px
     * gives a threshold of 16 px.
     */
    private val touchSlopLazy = lazy { ViewConfiguration.get(AppContext.getContext()).scaledTouchSlop * 2 }

    private val touchSlop : Int
        get() = touchSlopLazy.value

    private var startVolume = 0f

    private var startBrightness = 0f

    private var volumeChanged = false

    private var brightnessChanged = false

    /**
     * Exactly one of these two flags becomes true once a drag is classified, so each move feeds
     * only one adjustment.
     */
    private var verticalSwipe = false

    private var horizontalSwipe = false

    /**
     * Gates horizontal swipes only; cleared when a video item event arrives and set again on
     * completion or seek end.
     */
    private var gestureEnabled = true

    /**
     * A no-argument Handler binds to the constructing thread's looper;
     * removeCallbacksAndMessages(null) on it drops both the long-press task and the hide loop.
     */
    private val handler = Handler()

    /**
     * 手势是否锁定
     */
    val isLocked: Boolean
        get() = false

    /**
     * Long-press action, run 500 ms after ACTION_DOWN only if the finger stayed still inside the
     * gesture area while playing and unlocked. It dismisses overlays on both sides, then branches
     * on the half where the press began. Either way it records the start position and enters
     * touch-seek.
     */
    private val resetTask = {
        if (isInGestureArea() && !moved && !isLocked && videoView.isPlaying()) {
            // For example, with a width of 1080, a press at x = 600 takes the right-side branch.
            if (startX < videoLayout.getWidth() / 2) {
                isRightSide = false
                savedSpeed = 0f
                dispatchEvents(DismissEvent(DismissBrightnessAndVolumeType.All), ErrorEvent(false), ToggleMuteEvent(enabled = false))
                // Starts a hide loop that lasts until release or cancel clears the handler.
                repeatHideControls()
            } else {
                isRightSide = true
                // Saved before ScaleEvent(3.0f) so endTouchSeek can put it back.
                savedSpeed = videoView.getSpeed()
                dispatchEvents(DismissEvent(DismissBrightnessAndVolumeType.All), ToggleMuteEvent(enabled = true), ErrorEvent(true), ScaleEvent(3.0f))
            }
            startPosition = videoLayout.getCurrentPlayPosition()
            isTouchSeeking = true
        }
    }

    /**
     * Sees every raw event, even when the layout is disabled; onDown returns true so the detector
     * keeps the stream and can report taps.
     */
    private val gestureDetector = GestureDetector(AppContext.getContext(), object : GestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        // Fires only after the double-tap timeout. It always hides first; outside touch-seek it
        // sends LockEvent(false), LockStateEvent and ShowEvent when SlideLockable reports locked,
        // otherwise ControlsEvent and LockEvent(true).
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            dispatchEvents(HideEvent())
            if (canSeek()) {
                val slideLockable = videoLayout.findLayer(SlideLockable::class.java)
                if (slideLockable?.isLocked() == true) {
                    dispatchEvents(LockEvent(false), LockStateEvent(), ShowEvent())
                } else {
                    dispatchEvents(ControlsEvent(), LockEvent(true))
                }
            }
            return true
        }

        // FullScreenEvent carries whether playback was running before the tap. The re-enable is
        // posted on videoView, not on handler, so a release that clears handler cannot cut the
        // block short.
        override fun onDoubleTap(event: MotionEvent): Boolean {
            if (canSeek() && doubleTapReady) {
                val isPlaying: Boolean
                if (!videoLayout.isPlaying()) {
                    videoView.startPlayer()
                    isPlaying = false
                } else {
                    videoView.pausePlayer()
                    isPlaying = true
                }
                dispatchEvents(FullScreenEvent(isPlaying))
                doubleTapReady = false
                videoView.postDelayed({ doubleTapReady = true }, doubleTapDelay)
                return true
            }
            return false
        }
    })

    /**
     * Reschedules itself every 500 ms, each time asking for a hide after 1500; only clearing
     * handler stops it.
     */
    private fun repeatHideControls() {
        dispatchEvents(ControlVisibilityEvent(false, 1500))
        handler.postDelayed({ repeatHideControls() }, 500)
    }

    /**
     * Checked by taps, double taps and both swipe adjustments, so none of them act during
     * touch-seek.
     */
    fun canSeek(): Boolean {
        return !isTouchSeeking
    }

    /**
     * Looked up again on every access, so it follows layers being added or removed.
     */
    private val slideLockable: SlideLockable?
        get() = videoLayout.findLayer(SlideLockable::class.java)

    /**
     * 是否在手势区域
     */
    private fun isInGestureArea(): Boolean {
        slideLockable?.apply {
            if (this.isLocked()) {
                return down_y > 44.dpToPx() && down_y < videoLayout.getHeight() - 34.dpToPx()
            }
        }
        return down_y > 44.dpToPx() && down_y < videoLayout.getHeight() - 90.dpToPx()
    }

    /**
     * Returns false when the layout is disabled or the tracked pointer is missing, and true in
     * every other case, including unlisted actions.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        if (!videoLayout.isEnabled) {
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // On ACTION_DOWN the only pointer is at index 0.
                activePointerId = ev.getPointerId(0)
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex < 0) {
                    return false
                }
                startX = ev.getX(pointerIndex)
                down_y = ev.getY(pointerIndex)
                resetGestureState()
            }

            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == invalidPointerId) {
                    return false
                }
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex < 0) {
                    return false
                }
                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                // Either axis beyond the slop counts as moved, even if the drag is never
                // classified.
                if (abs(x - startX) > touchSlop || abs(y - down_y) > touchSlop) {
                    moved = true
                }

                detectSwipeDirection(x, startX, y, down_y)

                if (verticalSwipe) {
                    adjustBrightnessOrVolume(y)
                }

                if (horizontalSwipe) {
                    seekBy(x)
                }

                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                // A POINTER_UP from any other pointer is ignored; only lifting the tracked one
                // ends the gesture.
                if (ev.getPointerId(ev.actionIndex) == activePointerId) {
                    activePointerId = invalidPointerId
                    handler.removeCallbacksAndMessages(null)
                    videoLayout.parent?.requestDisallowInterceptTouchEvent(false)
                    dispatchEvents(HideEvent())
                    // SeekEndEvent2 follows only a real horizontal drag, not a tap.
                    if (moved && horizontalSwipe) {
                        dispatchEvents(SeekEndEvent2())
                    }
                    endTouchSeek()
                }
            }

            // Ends touch-seek mode the same way as release.
            MotionEvent.ACTION_CANCEL -> {
                // Unlike release, this sends no HideEvent and does not re-allow parent
                // interception.
                activePointerId = invalidPointerId
                handler.removeCallbacksAndMessages(null)
                endTouchSeek()
            }

            else -> {
                return true
            }
        }
        return true
    }

    /** Ends touch-seek mode: the saved speed comes back and the seek start is reported. */
    private fun endTouchSeek() {
        // Does nothing if touch-seek never started, so a plain tap sends no ProgressEvent.
        if (isTouchSeeking) {
            if (savedSpeed != 0f) {
                dispatchEvents(ScaleEvent(savedSpeed))
            }
            dispatchEvents(ProgressEvent(startPosition, isRightSide))
        }
        isTouchSeeking = false
    }

    /**
     * Runs only before classification and inside the gesture area. The two tests cannot both pass,
     * and equal deltas pass neither. For example, dx 40, dy 10 and slop 16 give a horizontal swipe
     * whose sign follows dx, provided gestureEnabled is true.
     */
    private fun detectSwipeDirection(x: Float, startX: Float, y: Float, startY: Float) {
        val valueX = abs(x - startX)
        val valueY = abs(y - startY)
        if (isInGestureArea() && !isSwiping) {
            if (valueY > touchSlop && valueX < valueY) {
                verticalSwipe = true
                horizontalSwipe = false
                isSwiping = true
                videoLayout.parent?.requestDisallowInterceptTouchEvent(true)

                swipeDirection = if (y > startY) {
                    1f
                } else {
                    -1f
                }
            }

            if (valueX > touchSlop && valueX > valueY && gestureEnabled) {
                horizontalSwipe = true
                verticalSwipe = false
                isSwiping = true
                videoLayout.parent?.requestDisallowInterceptTouchEvent(true)

                swipeDirection = if (x > startX) {
                    1f
                } else {
                    -1f
                }
            }
        }
    }

    /**
     * The offset is measured from the down point, less one slop toward the drag; for example,
     * start 100, x 400, slop 16, direction 1 and width 1000 give (400 - 100 - 16) / 1000 = 0.284.
     * It is dispatched as a VolumeChangeEvent.
     */
    private fun seekBy(x: Float) {
        if (canSeek()) {
            // Drops the pending long-press task so a drag cannot enter touch-seek afterwards.
            handler.removeCallbacksAndMessages(null)
            val offsetFraction = (x - startX - touchSlop * swipeDirection) / videoLayout.getWidth()
            dispatchEvents(VolumeChangeEvent(offsetFraction))
        }
    }

    private fun adjustBrightnessOrVolume(y: Float) {
        if (canSeek()) {
            handler.removeCallbacksAndMessages(null)
            // Step since the last move, scaled by 1.8 / height; for example, 100 px on a 1000 px
            // layout gives 0.18. Down lowers the value and up raises it.
            val delta = 1.8f * abs(y - lastY) / videoLayout.getHeight()

            if (startX < videoLayout.getWidth() / 2) {
                if (!brightnessChanged) {
                    brightnessChanged = true
                }
                // Requires an attached activity; this brightness value is not clamped here.
                val brightness = ScreenBrightness.getScreenBrightness(activity!!)

                val v = if (y > lastY) {
                    brightness - delta
                } else {
                    brightness + delta
                }

                dispatchEvents(SystemControlEvent(SystemControlType.BRIGHTNESS, v), ToggleEvent())
                ScreenBrightness.setScreenBrightness(activity!!, v)
            } else {
                if (!volumeChanged) {
                    volumeChanged = true
                }

                // PlaybackConfig.brightnessLevel carries the volume level across gestures; a
                // negative value means unset, so it is seeded from VolumeController.
                if (PlaybackConfig.brightnessLevel < 0f) {
                    PlaybackConfig.brightnessLevel = VolumeController.getVolume()
                }

                // Clamped to 0..1, so the stored level stays valid for the next step.
                val level = if (y > lastY) {
                    PlaybackConfig.brightnessLevel - delta
                } else {
                    PlaybackConfig.brightnessLevel + delta
                }.coerceAtMost(1f).coerceAtLeast(0f)

                dispatchEvents(SystemControlEvent(SystemControlType.VOLUME, level), ToggleEvent())
                VolumeController.setVolume(level)
                PlaybackConfig.brightnessLevel = level
            }
        }
    }

    /**
     * Replaces any pending long-press task with a fresh 500 ms one, clears the per-gesture flags,
     * and blocks parent interception from the start.
     */
    private fun resetGestureState() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            resetTask()
        }, 500)

        moved = false
        lastY = down_y
        verticalSwipe = false
        horizontalSwipe = false
        // Cleared directly without endTouchSeek, so no speed restore or ProgressEvent is sent
        // here.
        isTouchSeeking = false
        startVolume = VolumeController.getVolume()
        startBrightness = ScreenBrightness.getScreenBrightness(activity!!)
        volumeChanged = false
        brightnessChanged = false
        videoLayout.parent?.requestDisallowInterceptTouchEvent(true)

        isSwiping = false
        swipeDirection = 0f
    }

    override fun onRefresh() {
    }

    /**
     * Always returns false, so other layers still receive the event. During touch-seek a
     * PlaybackFlagsEvent restores speed and sends SeekToEvent with the start position, but leaves
     * isTouchSeeking as it is.
     */
    override fun onEvent(event: PlayerEvent): Boolean {
        if (event is BaseVideoItem || event is UrlVideoItem) {
            gestureEnabled = false
        } else if (event is CompletionEvent || event is SeekEndEvent) {
            gestureEnabled = true
        } else if (event is PlaybackFlagsEvent) {
            if (isTouchSeeking) {
                if (savedSpeed != 0f) {
                    dispatchEvents(ScaleEvent(savedSpeed))
                }
                dispatchEvents(SeekToEvent(startPosition, isRightSide), HideEvent())
            }
        }
        return false
    }

}
