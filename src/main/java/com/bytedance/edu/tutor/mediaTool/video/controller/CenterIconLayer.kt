/*
 * Shows and hides a center icon in response to player events: the icon scales and fades in when
 * playback pauses or fails, and scales and fades out when playback resumes. The last video state
 * and a seeking flag are kept across events. The flag is set by ControlsEvent and cleared by
 * LockStateEvent, and together they decide which animation runs. There are two animator slots:
 * centerIconAnimator holds the scale-fade animation and seekAnimator holds the plain fade. Each
 * new animation cancels the one already in its slot, and both builders return null without
 * starting anything when the view is already in the target state.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.build as autoValueAnim
import com.bytedance.edu.tutor.async.invisible
import com.bytedance.edu.tutor.async.setClickListener
import com.bytedance.edu.tutor.async.show
import com.bytedance.edu.tutor.mediaTool.video.event.BackPressEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ControlsEvent
import com.bytedance.edu.tutor.mediaTool.video.event.CountEvent
import com.bytedance.edu.tutor.mediaTool.video.event.IntervalEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockStateEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ProgressEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.SetPositionEvent
import com.bytedance.edu.tutor.mediaTool.video.event.VideoStateEvent
import com.bytedance.edu.tutor.player.AbsVideoError
import com.bytedance.edu.tutor.player.Pause
import com.bytedance.edu.tutor.player.Play
import com.bytedance.edu.tutor.player.PlayerDataHolder
import com.bytedance.edu.tutor.player.getCurrentPosition
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.tools.hide
import kotlinx.android.synthetic.main.video_center_icon_layout.*

class CenterIconLayer : BaseVideoLayer() {
    override fun getLayerOrder(): Int {
        return R.layout.video_center_icon_layout
    }

    // Last state received from a VideoStateEvent, or null before the first one. The ControlsEvent
    // and LockStateEvent branches read it so that they fade the icon only while paused.
    private var playerState: PlayerDataHolder? = null
    // True from a ControlsEvent until the next LockStateEvent. While it is true, a Pause state
    // does not bring the icon in, but an error state still does.
    private var seeking = false

    // May hold null when the builder found nothing to animate, so the later cancel calls on it are
    // then no-ops.
    private var centerIconAnimator: Animator? = null
    private var seekAnimator: Animator? = null

    override fun refresh() {
        // Tapping the icon dispatches a CountEvent that carries the player's current position at
        // the moment of the tap.
        centerIcon.setClickListener {
            dispatchEvents(CountEvent(getPlayer().getCurrentPosition()))
        }
    }

    override fun onEvent(event: PlayerEvent): Boolean {
        when (event) {
            is ProgressEvent2 -> {
                centerIcon?.alpha = 0f
            }
            is SetPositionEvent -> {
                centerIcon?.alpha = 1f
            }
            is VideoStateEvent -> {
                playerState = event.videoState
                // An error shows the icon even while seeking. A Pause shows it only when no seek
                // is in progress.
                if ((!seeking && event.videoState is Pause) || event.videoState is AbsVideoError) {
                    centerIconAnimator?.cancel()
                    centerIconAnimator =
                        createScaleFadeAnimator(centerIcon, true)
                } else if (event.videoState is Play) {
                    centerIconAnimator?.cancel()
                    centerIconAnimator =
                        createScaleFadeAnimator(centerIcon, false)
                }
            }
            is ControlsEvent -> {
                seeking = true
                seekAnimator?.cancel()
                // The fade runs only when the last state is Pause. In any other state the earlier
                // cancel is the only effect.
                if (playerState is Pause) {
                    seekAnimator =
                        createFadeAnimator(centerIcon, false)
                }
            }
            is LockStateEvent -> {
                seeking = false
                seekAnimator?.cancel()
                if (playerState is Pause) {
                    seekAnimator =
                        createFadeAnimator(centerIcon, true)
                }
            }
            is IntervalEvent -> {
                // A periodic check: if the icon is still showing with non-zero alpha and no
                // scale-fade is running, it is hidden. The `!= true` test also covers a null
                // animator.
                if (centerIcon?.visibility == View.VISIBLE && centerIcon?.alpha != 0f
                ) {
                    if (centerIconAnimator?.isRunning != true) {
                        centerIconAnimator?.cancel()
                        centerIconAnimator =
                            createScaleFadeAnimator(centerIcon, false)
                    }
                }
            }
            is BackPressEvent -> {
                centerIconAnimator?.cancel()
                seekAnimator?.cancel()
            }
        }
        // Always returns false for every event type.
        return false
    }

    // Builds and starts a 150 ms animation that drives alpha and scale together from one value.
    // Scale is 1.5 - v*0.5, so on show v goes 0→1 and the scale shrinks 1.5→1.25→1.0 while the
    // icon fades in. On hide v goes 1→0, so the icon grows back toward 1.5 as it fades out.
    fun createScaleFadeAnimator(view: View, show: Boolean): ValueAnimator? {
        // The early returns skip work when the view already matches the target: already fully
        // shown, or already gone, invisible or transparent when hiding.
        if (show && view.visibility == View.VISIBLE && view.alpha == 1f) {
            return null
        }
        if (!show && view.visibility == View.GONE) {
            return null
        }
        if (!show && view.visibility == View.INVISIBLE) {
            return null
        }
        if (!show && view.alpha == 0f) return null
        return autoValueAnim {
            onStart = {
                if (show) {
                    // Alpha is zeroed before the view is made visible so that it does not appear
                    // at full opacity for a frame.
                    view.alpha = 0f
                    view.show()
                }
            }
            setValues(if (show) floatArrayOf(0f, 1f) else floatArrayOf(1f, 0f))
            onUpdate {
                view.alpha = it as Float
                view.scaleX = 1.5f - it * 0.5f
                view.scaleY = 1.5f - it * 0.5f
            }
            // Pins the final alpha and resets the scale to 1, so a later show or fade starts from
            // the normal size.
            onEnd = {
                if (!show) {
                    view.invisible()
                    view.alpha = 0f
                } else {
                    view.alpha = 1f
                }
                view.scaleX = 1f
                view.scaleY = 1f
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = 150L
        }.createAnimator().apply { start() }
    }

    // Alpha-only variant used during seeking, lasting 300 ms. Unlike the scale-fade, it resets the
    // scale to 1 at the start and hides through hide() rather than invisible().
    fun createFadeAnimator(view: View, show: Boolean): ValueAnimator? {
        if (show && view.visibility == View.VISIBLE && view.alpha == 1f) {
            return null
        }
        if (!show && view.visibility == View.GONE) {
            return null
        }
        if (!show && view.visibility == View.INVISIBLE) {
            return null
        }
        if (!show && view.alpha == 0f) return null
        return autoValueAnim {
            onStart = {
                if (show) {
                    view.alpha = 0f
                    view.show()
                } else {
                    view.alpha = 1f
                }
                view.scaleX = 1f
                view.scaleY = 1f
            }
            setValues(if (show) floatArrayOf(0f, 1f) else floatArrayOf(1f, 0f))
            onUpdate {
                view.alpha = it as Float
            }
            onEnd = {
                if (!show) {
                    view.alpha = 0f
                    view.hide()
                } else {
                    view.alpha = 1f
                }
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300L
        }.createAnimator().apply { start() }
    }

    override fun getPriority(): Int {
        return LayerConstants.getCompleteId()
    }
}
