/*
 * Switches between a static background view and a looping Lottie animation according to live
 * session state. setDataSource, called from init, subscribes to connection, network, memory,
 * config and interactive-show state. Each update goes to a handler that shows one element and
 * hides or stops the other. bindViews looks up both views and replays the size and the current
 * connection state, so it can come after init. Until then the handlers act on null views and
 * change nothing.
 */
package com.bytedance.edu.tutor.live.controller

import android.animation.AnimatorSet
import android.media.MediaPlayer
import android.view.View
import androidx.core.content.ContextCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.hide
import com.bytedance.edu.tutor.async.show
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.fragment.LiveTutorInteractiveShowType
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.utils.PadAdapter
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.lottie.fitCompositionToView

class LiveTutorAnimController : BaseController() {
    private var lottieView: TutorLottieAnimationView? = null

    private var rootView: View? = null
    private var mediaPlayer: MediaPlayer? = null
    private var animatorSet: AnimatorSet? = null

    fun bindViews(rootView: View) {
        lottieView = rootView.findViewById(R.id.asd)
        this.rootView = rootView.findViewById(R.id.asl)
        updateAnimationSize()
        onBusinessStateChanged()
    }

    override fun setDataSource(dataSource: LiveTutorController) {
        super.setDataSource(dataSource)

        // The flow passes the new connection explicitly. Calls without an argument fall back to
        // the default, which reads the active connection.
        observeFlow(dataSource.state.rtcConnections) {
            onBusinessStateChanged(it)
        }
        // The first component becomes speaking and the second becomes userSpeak.
        observe(dataSource.state.networkState) { (activeId, value) ->
            updateUserSpeak(activeId, value)
        }
        observe(dataSource.state.continues) {
            stopAnimations()
        }
        observe(dataSource.state.memoryState) { (value, _) ->
            onSpeakingChanged(value)
        }
        observe(dataSource.state.config) {
            updateAnimationSize()
        }
        observeFlow(dataSource.state.interactiveShow) {
            onShowTypeChanged(it)
        }
    }

    fun onShowTypeChanged(type: LiveTutorInteractiveShowType) {
        // SHOW hides and stops the animation, and DISMISSING re-applies the connection state. Any
        // other type is ignored.
        if (type == LiveTutorInteractiveShowType.SHOW) {
            lottieView?.hideAndStop()
        } else
            if (type == LiveTutorInteractiveShowType.DISMISSING) {
                onBusinessStateChanged()
            }
    }

    fun onSpeakingChanged(speaking: Boolean) {
        if (speaking) {
            stopAnimations()
        } else {
            onBusinessStateChanged()
        }
    }

    fun updateUserSpeak(
        speaking: Boolean,
        userSpeak: Boolean
    ) {
        // When not speaking, the connection state is re-applied. With userSpeak, the background is
        // shown over a drawable and the animation stops. Otherwise the animation loads from assets
        // and loops, and the background hides.
        if (!speaking) {
            onBusinessStateChanged()
        } else if (userSpeak) {
            lottieView?.hideAndStop()
            rootView?.also {
                it.background = ContextCompat.getDrawable(it.context, 2131231845)
                it.show()
            }
        } else {
            lottieView?.also {
                it.imageAssetsFolder = "userSpeak2/images"
                it.setAnimation("userSpeak2/userSpeak2.json")
                it.showAndLoop()
            }
            rootView?.hide()
        }
    }

    /**
     * The default is evaluated at each call. It gives the active connection at that moment, or
     * null before a data source is set.
     */
    fun onBusinessStateChanged(state: RTCBusinessState? = dataSource?.state?.getActiveRtcConnection()) {

        var shouldShowListen = true
        // Only Listening returns early and leaves both views as they were. Null or any other state
        // shows the background and stops the animation.
        when (state) {
            is LiveTutorConnectedStatus.Listening -> {
                shouldShowListen = false
            }
        }

        if (!shouldShowListen) return
        rootView?.also {
            it.background = ContextCompat.getDrawable(it.context, 2131231852)
            it.show()
        }
        lottieView?.hideAndStop()
    }

    fun updateAnimationSize() {
        // Width is the larger of the maximum screen width and 240dp. For example, if dpToPx(240)
        // gives 480 and the screen width is 400, then 480 is used. measuredHeight is 0 until the
        // view has been measured.
        val maxWidth = PadAdapter.getMaxScreenWidth()
        val minWidth = dpToPx(240)
        lottieView?.apply {
            fitCompositionToView(
                width = maxWidth.coerceAtLeast(minWidth),
                height = measuredHeight
            )
        }
    }

    /**
     * Hides the static background and loops the animation, as the agent shows again.
     */
    fun hideAndPlay() {
        rootView?.hide()
        lottieView?.showAndLoop()
    }

    fun stopAnimations() {
        lottieView?.hideAndStop()
        animatorSet?.cancel()
    }

    override fun onDestroy() {
        // stopAnimations still reaches the views because they are nulled only afterwards.
        super.onDestroy()
        stopAnimations()
        mediaPlayer?.release()
        mediaPlayer = null
        rootView = null
        lottieView = null
    }

    private fun TutorLottieAnimationView.hideAndStop() {
        hide()
        cancelAnimation()
    }

    private fun TutorLottieAnimationView.showAndLoop() {
        show()
        // A repeat count of -1 makes Lottie repeat endlessly until cancelAnimation is called.
        repeatCount = -1
        playAnimation()
    }

    companion object
}
