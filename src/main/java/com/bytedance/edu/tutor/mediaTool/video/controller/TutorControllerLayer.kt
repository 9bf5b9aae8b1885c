/*
 * Drives a video controller overlay. refresh turns taps on its lottie buttons, the toggle ah6 and
 * the text arj into dispatched player events, and onEvent answers incoming events by showing or
 * hiding views and the bottom bar gk. The bar's visibility goes through updateBottomBar and
 * showBottomBar, which share the animator, the playing flag that isLocked returns, and
 * bottomLocked, which ReplayEvent sets and which turns both into a plain hide. A ShowEvent arms a
 * five-second coroutine in processJob that dispatches ControlsEvent back here; updateBottomBar and
 * ResumeEvent cancel it. No tap dispatches anything until refresh has attached the listeners.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.buildStarted as autoValueAnim
import com.bytedance.edu.tutor.async.expandTouchArea
import com.bytedance.edu.tutor.async.gone
import com.bytedance.edu.tutor.async.hide
import com.bytedance.edu.tutor.async.invisible
import com.bytedance.edu.tutor.async.pressScale
import com.bytedance.edu.tutor.async.setClickListener
import com.bytedance.edu.tutor.async.visible
import com.bytedance.edu.tutor.mediaTool.video.event.BaseVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.BufferingEvent
import com.bytedance.edu.tutor.mediaTool.video.event.CancelEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ControlsEvent
import com.bytedance.edu.tutor.mediaTool.video.event.CountEvent
import com.bytedance.edu.tutor.mediaTool.video.event.FrameEvent
import com.bytedance.edu.tutor.mediaTool.video.event.IndexEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockStateEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PlayEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ProgressEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.ReplayEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ReplayEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.ResumeEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ShowEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SpeedChangeEvent
import com.bytedance.edu.tutor.mediaTool.video.event.TickEvent
import com.bytedance.edu.tutor.mediaTool.video.event.UnlockScreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.UrlVideoItem
import com.bytedance.edu.tutor.mediaTool.video.service.SlideLockable
import com.bytedance.edu.tutor.mediaTool.video.util.animateVisibility
import com.bytedance.edu.tutor.mediaTool.video.util.findLifecycleScope
import com.bytedance.edu.tutor.async.show
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.getCurrentPosition
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TutorControllerLayer : BaseVideoLayer(), SlideLockable {
    /**
     * Holds the latest alpha animator for gk, so that a new fade or ProgressEvent2 can cancel the
     * running one before replacing it.
     */
    private var animator: ValueAnimator? = null

    /**
     * The pending auto-hide coroutine. It is null until the first ShowEvent, and also when no
     * lifecycle scope is found.
     */
    private var processJob: Job? = null

    /**
     * Set to true when updateBottomBar passes the bottomLocked check and to false when
     * showBottomBar does. It also gates the lottie playback in updatePlayState.
     */
    private var playing: Boolean = false

    /**
     * True while the last ReplayEvent had enabled false. While it is set, both bar methods only
     * hide gk.
     */
    private var bottomLocked: Boolean = false

    override fun refresh() {
        // Each click re-finds the view and acts only while it is VISIBLE, so a hidden button (for
        // example after ReplayEvent2) dispatches nothing.
        view.findViewById<TutorLottieAnimationView>(R.id.yg) ?.run {
            setClickListener {
                val iv = view.findViewById<TutorLottieAnimationView>(R.id.yg)
                if (iv.visibility == View.VISIBLE) {
                    iv.playAnimation()
                    // The current player position is captured at tap time. The added ShowEvent
                    // restarts the auto-hide timer.
                    dispatchEvents(FrameEvent(getPlayer().getCurrentPosition()), ShowEvent())
                }
            }
        }

        view.findViewById<TutorLottieAnimationView>(R.id.yg).expandTouchArea(20)
        view.findViewById<TutorLottieAnimationView>(R.id.yg).setAnimation("video_forward.json")

        view.findViewById<TutorLottieAnimationView>(R.id.yg).pressScale(0.95f)
        view.findViewById<TutorLottieAnimationView>(R.id.fi).setClickListener {
            val iv = view.findViewById<TutorLottieAnimationView>(R.id.fi)
            if (iv.visibility == View.VISIBLE) {
                iv.playAnimation()
                dispatchEvents(TickEvent(getPlayer().getCurrentPosition()), ShowEvent())
            }
        }
        view.findViewById<TutorLottieAnimationView>(R.id.fi).expandTouchArea(20)
        view.findViewById<TutorLottieAnimationView>(R.id.fi).setAnimation("video_backward.json")
        view.findViewById<TutorLottieAnimationView>(R.id.fi).pressScale(0.95f)

        // Starts selected, so the first tap dispatches IndexEvent. updatePlayState later changes
        // the selection, and CountEvent goes out whenever it is false.
        view.findViewById<View>(R.id.ah6).isSelected = true
        this.view.findViewById<View>(R.id.ah6).setClickListener {
            if (this.view.findViewById<View>(R.id.ah6).isSelected) {
                dispatchEvents(IndexEvent(getPlayer().getCurrentPosition()), ShowEvent())
            } else {
                dispatchEvents(CountEvent(getPlayer().getCurrentPosition()), ShowEvent())
            }
        }
        view.findViewById<TutorLottieAnimationView>(R.id.ah8).setAnimation("video_play.json")
        view.findViewById<TutorLottieAnimationView>(R.id.ah8).progress = 1f
        view.findViewById<TutorLottieAnimationView>(R.id.ah7).progress = 1f
        view.findViewById<TutorLottieAnimationView>(R.id.ah7).setAnimation("video_pause.json")
        view.findViewById<View>(R.id.ah6).expandTouchArea(20)
        view.findViewById<View>(R.id.ah6).pressScale(0.95f)
        view.findViewById<TextView>(R.id.arj).setClickListener {
            // CancelEvent and ResumeEvent are dispatched together; this layer's ResumeEvent branch
            // cancels the pending auto-hide.
            dispatchEvents(CancelEvent(), ResumeEvent())
        }
        view.findViewById<TextView>(R.id.arj).expandTouchArea(20)
        view.findViewById<TextView>(R.id.arj).pressScale(0.95f)
        view.findViewById<ImageView>(R.id.ae4)?.run { hide(this) }
    }

    override fun getPriority(): Int = LayerConstants.getSeekId()

    /**
     * Returns the layout resource R.layout.ayj.
     */
    override fun getLayerOrder(): Int = R.layout.ayj

    /**
     * Reports the playing flag, so the answer follows whichever bar method last got past the
     * bottomLocked check.
     */
    override fun isLocked(): Boolean = playing

    /**
     * Every branch falls through to return false, whatever the event.
     */
    override fun onEvent(event: PlayerEvent): Boolean {
        when (event) {
            is PlayEvent -> {
                view.findViewById<ImageView>(R.id.ae4)?.run { hide(this) }
            }

            is ReplayEvent2 -> {
                view.findViewById<TutorLottieAnimationView>(R.id.fi)?.run { hide(this) }
                view.findViewById<TutorLottieAnimationView>(R.id.yg)?.run { hide(this) }
            }

            is UnlockScreenEvent -> {
                view.findViewById<TutorLottieAnimationView>(R.id.fi)?.run { show(this) }
                view.findViewById<TutorLottieAnimationView>(R.id.yg)?.run { show(this) }
            }

            is BaseVideoItem, is UrlVideoItem -> {
                // These item events are matched on purpose and nothing is done for them.
                onNoop()
            }

            is ControlsEvent -> {
                updateBottomBar(isFullscreen = event.showControls, isTicked = event.showTitle)
            }

            is LockStateEvent -> {
                showBottomBar(event.locked)
            }

            is ShowEvent -> {
                // Cancelling first keeps one timer at most. Taps at 0 s and 3 s give a single
                // ControlsEvent at about 8 s.
                processJob?.cancel()
                // Hide the controls again after five seconds without interaction
                processJob = getLayout().findLifecycleScope()?.launch {
                    delay(5000)
                    // The event is built with its constructor defaults, and updateBottomBar reads
                    // those as showControls and showTitle.
                    dispatchEvents(ControlsEvent())
                }
            }

            is SpeedChangeEvent -> {
                view.findViewById<TextView>(R.id.arj).text = event.speed.displayString
            }

            is ReplayEvent -> {
                // With enabled false, gk is hidden and then set gone. With enabled true it is made
                // visible again, but its alpha is not reset here.
                bottomLocked = !event.enabled
                if (bottomLocked) {
                    hide(view.findViewById(R.id.gk))
                    gone(view.findViewById(R.id.gk))
                } else {
                    visible(view.findViewById(R.id.gk))
                }
            }

            is BufferingEvent -> {
                updatePlayState(event.enabled)
            }

            is ResumeEvent -> {
                processJob?.cancel()
            }

            is ProgressEvent2 -> {
                // The old animator is cancelled so the one returned by animateVisibility replaces
                // it; animator becomes null when gk is not found.
                animator?.cancel()
                animator = view.findViewById<FrameLayout>(R.id.gk)?.let { view ->
                    view.animateVisibility(false)
                }
            }
        }
        return false
    }

    private fun onNoop() {}

    /**
     * With enabled true, ah6 becomes selected, ah8 shows and ah7 turns invisible; the reverse
     * holds for false. The shown lottie plays only while playing is false.
     */
    private fun updatePlayState(enabled: Boolean) {
        view.findViewById<View>(R.id.ah6).isSelected = enabled
        if (enabled) {
            show(view.findViewById<TutorLottieAnimationView>(R.id.ah8))
            view.findViewById<TutorLottieAnimationView>(R.id.ah7).invisible()
            if (!playing) {
                view.findViewById<TutorLottieAnimationView>(R.id.ah8).playAnimation()
            }
        } else {
            show(view.findViewById<TutorLottieAnimationView>(R.id.ah7))
            view.findViewById<TutorLottieAnimationView>(R.id.ah8).invisible()
            if (!playing) {
                view.findViewById<TutorLottieAnimationView>(R.id.ah7).playAnimation()
            }
        }
    }

    /**
     * Case choice when not locked: not fullscreen hides at once; fullscreen with isTicked cancels
     * the animator and hides at once; fullscreen without isTicked fades out. The animator is
     * cancelled in the first case only when isTicked is true.
     */
    private fun updateBottomBar(isFullscreen: Boolean, isTicked: Boolean) {
        if (bottomLocked) {
            hide(view.findViewById<FrameLayout>(R.id.gk))
        } else {
            // These two steps run on every call that bottomLocked does not block, so the bar is
            // marked hidden and the timer stops.
            playing = true
            processJob?.cancel()
            if (!isFullscreen || isTicked) {
                if (isTicked) {
                    animator?.cancel()
                }

                hide(view.findViewById<FrameLayout>(R.id.gk))
            } else {
                // Any running animator, including a fade-in started by showBottomBar, is cancelled
                // before the fade-out starts.
                if (animator?.isRunning == true) {
                    animator?.cancel()
                }

                // The fade starts from the current alpha, so a bar at 0.6 goes 0.6 to 0 in 300 ms,
                // not 1 to 0. onEnd then pins alpha to 0 and hides the bar.
                animator = autoValueAnim {
                    setValues(view.findViewById<FrameLayout>(R.id.gk).alpha, 0f)
                    onStart = {
                        show(view.findViewById<FrameLayout>(R.id.gk))
                    }
                    onUpdate {
                        view.findViewById<FrameLayout>(R.id.gk).alpha = it as Float
                    }
                    onEnd = {
                        view.findViewById<FrameLayout>(R.id.gk).alpha = 0f
                        hide(view.findViewById<FrameLayout>(R.id.gk))
                    }
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = 300
                }.createAnimator()
            }
        }
    }

    /**
     * Shows the bar. Outside fullscreen alpha snaps to 1. In fullscreen alpha fades from its
     * current value to 1 over 300 ms, after cancelling any animator that is already running.
     */
    private fun showBottomBar(isFullScreen: Boolean) {
        if (bottomLocked) {
            hide(view.findViewById<FrameLayout>(R.id.gk))
        } else {
            // Clearing the flag makes isLocked false and lets updatePlayState play its lottie
            // again.
            playing = false
            if (!isFullScreen) {
                // The alpha is reset because an earlier fade-out may have left it at 0, and show
                // alone would then leave the bar transparent.
                view.findViewById<FrameLayout>(R.id.gk).alpha = 1f
                show(view.findViewById<FrameLayout>(R.id.gk))
            } else {
                animator?.cancel()
                animator = autoValueAnim {
                    // A bar that is partly faded, say at 0.3, rises from 0.3 to 1. onEnd then pins
                    // alpha to 1 and keeps it shown.
                    setValues(view.findViewById<FrameLayout>(R.id.gk).alpha, 1f)
                    onStart = {
                        show(view.findViewById<FrameLayout>(R.id.gk))
                    }
                    onUpdate {
                        view.findViewById<FrameLayout>(R.id.gk).alpha = it as Float
                    }
                    onEnd = {
                        view.findViewById<FrameLayout>(R.id.gk).alpha = 1f
                        show(view.findViewById<FrameLayout>(R.id.gk))
                    }
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = 300
                }.createAnimator()
            }
        }
    }
}
