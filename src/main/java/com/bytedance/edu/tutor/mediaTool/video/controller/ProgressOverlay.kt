package com.bytedance.edu.tutor.mediaTool.video.controller

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.build as autoValueAnim
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.mediaTool.video.event.BaseVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.DelayEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ControlsEvent
import com.bytedance.edu.tutor.mediaTool.video.event.DurationEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockStateEvent
import com.bytedance.edu.tutor.mediaTool.video.event.MuteEvent
import com.bytedance.edu.tutor.mediaTool.video.event.OffsetEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PlaybackProgressEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ProgressEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.ReplayEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SeekEndEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.ShowEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SetPositionEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SizeEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SlidePositionEvent
import com.bytedance.edu.tutor.mediaTool.video.event.UrlVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.VolumeChangeEvent
import com.bytedance.edu.tutor.mediaTool.video.service.SlideController
import com.bytedance.edu.tutor.mediaTool.video.service.SlidePositionType
import com.bytedance.edu.tutor.mediaTool.video.service.VideoPlayerService
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackConfig
import com.bytedance.edu.tutor.mediaTool.video.util.ViewFadeUtils
import com.bytedance.edu.tutor.mediaTool.video.widget.VideoSeekBar
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.getCurrentPosition

/**
 * Layer that hosts a SlideController in progressContainer, turns its callbacks into player events
 * and fades the container in and out. While isPrepared or isSeeking is true, DurationEvent no
 * longer moves the widget.
 */
class ProgressOverlay : BaseVideoLayer(), VideoPlayerService {

    /**
     * Set true when a slide starts and set to the inverse of the mute flag on MuteEvent. Nothing
     * else clears it.
     */
    @JvmField
    var isPrepared = false

    /**
     * True from slide start or position change until onProgressChanged clears it.
     */
    @JvmField
    var isSeeking = false

    private var progressWidget: SlideController? = null
    private var fadeAnimator: ValueAnimator? = null // Animation for fading the progress container
    private var delayedHideAnimator: ValueAnimator? = null

    private var isShowing = false
    private var isUserDragging = false


    /**
     * Looked up on every access; throws if layout is null.
     */
    private val progressContainer: FrameLayout
        get() = getLayout().findViewById(R.id.aiz)

    private val progressParentContainer: FrameLayout
        get() = getLayout().findViewById(R.id.ai0)


    override fun getPriority(): Int {
        return LayerConstants.getBrightnessId()
    }

    override fun getLayerOrder(): Int {
        return R.layout.rr
    }

    override fun refresh() {

    }


    override fun onEvent(event: PlayerEvent): Boolean {
        when (event) {

            // ------------------------------
            // Recreate the progress widget
            // ------------------------------
            is BaseVideoItem, is UrlVideoItem -> {
                resetPlayer()
            }

            // ------------------------------
            // Move the progress widget unless the user is interacting with it
            // ------------------------------
            is DurationEvent -> {
                updatePlaybackPosition(event.duration)
            }

            // ------------------------------
            // Pass the video duration to the progress widget
            // ------------------------------
            is OffsetEvent -> {
                progressWidget?.setVideoDuration(event.offsetMs)
            }

            // ------------------------------
            // Manage visibility of progress components based on player interaction
            // ------------------------------
            is ControlsEvent -> {
                showProgress(event.showControls, event.showTitle)

            }

            is LockStateEvent -> {
                setProgressVisible(event.locked)
            }


            is MuteEvent -> {
                // An unmuted state marks the overlay prepared, which blocks DurationEvent from
                // moving the widget.
                isPrepared = event.enabled.not()
            }

            is ReplayEvent -> {
                if (!event.enabled){
                    ViewUtils.hide(progressParentContainer)
                }else{
                    ViewUtils.show(progressParentContainer)
                }
            }


            // ------------------------------
            // Forward drag updates to the progress widget
            // ------------------------------
            is VolumeChangeEvent -> {


                // Show the progress widget when the user starts dragging it
                if (!isUserDragging){
                    progressWidget?.show()
                }

                // Set flag indicating that the user is now dragging the widget
                isUserDragging = true

                progressWidget?.setPlaybackRate(event.value)
            }

            is SeekEndEvent2 -> {
                // Set flag indicating that the user is no longer dragging the widget
                isUserDragging = false


                // The released widget stays in progressWidget; a new one is created only in
                // resetPlayer.
                progressWidget?.release()
            }

            // ------------------------------
            // Fade the progress container in
            // ------------------------------
            is ProgressEvent2 -> {

                // Cancel any ongoing animations related to progress updates
                delayedHideAnimator?.cancel()
                // Cancelling first keeps a running fade from competing with the fade-in over
                // alpha.
                fadeAnimator?.cancel()

                // Start a new fade animation to show the progress container
                fadeAnimator = getLayout().findViewById<FrameLayout>(R.id.aiz)?.let {
                    // The returned animator is kept so showProgress and setProgressVisible can
                    // cancel it before their own fade. It is null when layout is null.
                    ViewFadeUtils.animateVisibility(
                        it,
                        visible = true
                    )
                }

            }


            // ------------------------------
            // Restore the progress container after a short delay
            // ------------------------------
            is SetPositionEvent -> {
                // Each SetPositionEvent posts its own callback and none is removed, so several
                // events in quick succession dispatch LockStateEvent once each, 150 ms after each
                // event.
                progressContainer.postDelayed({

                    delayedHideAnimator?.cancel()
                    dispatchEvents(LockStateEvent())

                }, 150L)
            }

            else -> {}
        }

        // Indicate that the event was not handled
        return false
    }

    /**
     * Old widget views are removed before the new widget attaches, so the container holds one
     * widget. The dragging flag is cleared so the next VolumeChangeEvent shows the new widget.
     */
    private fun resetPlayer() {
        isUserDragging = false

        delayedHideAnimator?.cancel()

        progressContainer.removeAllViews()
        progressWidget = null
        progressWidget = VideoSeekBar(getContext())

        bindProgressWidget()
    }

    private fun bindProgressWidget() {

        progressWidget?.attachTo(progressContainer)

        progressWidget?.setListener(object : SlideController.ProgressCallback {

            override fun onTimeUpdate(
                currentPosition: Long,
                duration: Long,
                bufferedPosition: Long
            ) {
                dispatchEvents(
                    PlaybackProgressEvent(
                        currentPosition,
                        duration,
                        bufferedPosition
                    )
                )
            }

            override fun onSlideStart() {
                isSeeking = true
                // Both flags are set so player ticks stop pulling the thumb away during the slide.
                isPrepared = true
                dispatchEvents(
                    ShowEvent(),
                    ProgressEvent2(getPlayer().getCurrentPosition())
                )
                // Records the play position at the moment the slide began.
                PlaybackConfig.bufferDuration = getLayout().getCurrentPlayPosition()
            }


            override fun onPositionChanged(
                minPosition: Int,
                maxPosition: Int,
                slidePositionType: SlidePositionType
            ) {
                isSeeking = true
                dispatchEvents(
                    ShowEvent(),
                    SlidePositionEvent(
                        minPosition.toLong(),
                        maxPosition,
                        slidePositionType
                    )
                )

            }

            override fun onProgressChanged(progress: Int) {
                // Only isSeeking is cleared here; isPrepared stays true, so DurationEvent stays
                // blocked after the slide.
                isSeeking = false
                dispatchEvents(

                    SetPositionEvent(
                        progress.toLong()
                    )
                )
            }

            override fun onSeekRangeChanged(minPosition: Int, maxPosition: Int) {

                dispatchEvents(
                    SizeEvent(
                        minPosition,
                        maxPosition
                    )
                )
            }

            override fun onSeekTo(time: Long) {

                dispatchEvents(
                    DelayEvent(
                        time
                    )
                )
            }
        })
    }

    /**
     * Skips while either flag is true, so the thumb stays where the user put it.
     */
    private fun updatePlaybackPosition(duration: Long) {
        // Only update if not in "prepared" or "seeking" mode
        if (!isPrepared && !isSeeking) {
            progressWidget?.seekTo(
                duration
            )
        }
    }


    /**
     * Unlocked or hide hides the container at once. Only locked with hide false fades the alpha to
     * 0 over 300 ms, then hides it.
     */
    private fun showProgress(locked: Boolean, hide: Boolean) {
        isShowing = true

        if (!locked || hide) {
            if (hide) {
                // Cancel any ongoing animation
                fadeAnimator?.cancel()
            }
            // Hide the progress container without animation
            ViewUtils.hide(progressContainer)
            return
        }

        // A running fade, a fade-in too, is cancelled before the fade-out starts.
        fadeAnimator?.cancel()
        // Fade the progress container out
        fadeAnimator = autoValueAnim {
            // Set the animation values
            setValues(floatArrayOf(progressContainer.alpha, 0f))

            // Start of the animation
            onStart = {
                ViewUtils.show(progressContainer)
            }

            // Update during the animation
            onUpdate {
                // Values run from the alpha at start to 0, so a partly faded container continues
                // without a jump.
                val value = it as Float
                progressContainer.alpha = value
            }

            // End of the animation
            onEnd = {
                progressContainer.alpha = 0f

                ViewUtils.hide(progressContainer)

            }

            setInterpolator(AccelerateDecelerateInterpolator())

            setDuration(300)

        }.createAnimator().apply { start() }
    }

    /**
     * Both branches leave the container visible. False snaps alpha to 1; true fades from the
     * current alpha to 1 over 300 ms.
     */
    private fun setProgressVisible(show: Boolean) {
        isShowing = false
        // Without animation, show the progress container at full opacity right away
        if (!show) {

            // A finished fade-out leaves alpha at 0. Showing without resetting it would leave the
            // container invisible.
            progressContainer.alpha = 1f
            ViewUtils.show(progressContainer)

            return
        }

        // A running fade, a fade-out too, is cancelled before the fade-in starts.
        fadeAnimator?.cancel()

        fadeAnimator = autoValueAnim {
            // Set the animation values
            setValues(floatArrayOf(progressContainer.alpha, 1f))

            // Start of the animation
            onStart = {

                ViewUtils.show(progressContainer)
            }

            // Update during the animation
            onUpdate {
                val value = it as Float
                progressContainer.alpha = value
            }

            // End of the animation
            onEnd = {
                progressContainer.alpha = 1f

                ViewUtils.show(progressContainer)

            }

            setInterpolator(AccelerateDecelerateInterpolator())

            setDuration(300)

        }.createAnimator().apply { start() }
    }

}
