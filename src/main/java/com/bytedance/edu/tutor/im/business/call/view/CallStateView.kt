/*
 * Shows the call's current status by switching among five states. Each state sets which indicator
 * children are visible and what the label says. A tap anywhere on the view is routed by the
 * current state: INTERRUPTIBLE calls the interrupt listener, NETWORK_ERROR calls the reconnect
 * listener, and the other states ignore it. setState may be called from any thread. Calls made off
 * the main thread are posted to the view, so the UI and the state field change only there.
 */
package com.bytedance.edu.tutor.im.business.call.view

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

/**
 * 通话内状态View
 * */
class CallStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val logTag = "CallStateView"
    private var interruptListener: OnClickListener? = null
    private var reConnectListener: OnClickListener? = null
    /**
     * Written only in doUpdateState and read by the click handler, so a tap is routed by the last
     * state that has actually been applied, not by one still queued.
     */
    private var state = State.CONNECTING
    init {
        LayoutInflater.from(context).inflate(R.layout.im_business_call_view_call_state, this)
        setupClickListener()
    }

    private fun setupClickListener() {
        // The field already holds CONNECTING, but the children are only arranged once
        // doUpdateState runs, so the initial layout is applied here.
        setState(State.CONNECTING)
        setClickListener(this) {
            // Taps in CONNECTING, LISTENING or MUTED do nothing, and a listener that was never set
            // also makes the tap a no-op.
            when {
                state == State.INTERRUPTIBLE -> {
                    interruptListener?.onClick(it)
                }
                state == State.NETWORK_ERROR -> {
                    reConnectListener?.onClick(it)
                }
            }
        }
    }

    fun setInterruptListener(interruptListener: OnClickListener) {
        this.interruptListener = interruptListener
    }

    fun setReConnectListener(reConnectListener: OnClickListener) {
        this.reConnectListener = reConnectListener
    }

    /**
     * A call from a background thread leaves the state unchanged until the posted update runs.
     * Several posted updates apply in the order they were posted.
     */
    fun setState(newState: State) {
        if (Looper.getMainLooper().isCurrentThread) {
            doUpdateState(newState)
        } else {
            post {
                doUpdateState(newState)
            }
        }
    }

    private fun doUpdateState(newState: State) {
        // The label colour is reset on every update so that the NETWORK_ERROR colour does not
        // carry over into later states.
        findViewById<TextView>(R.id.jw)?.setTextColor(Color.parseColor("#CCFFFFFF"))
        Logger2.debug(logTag, "[doUpdateState] lastState=$state newState=$newState")
        state = newState
        // Every branch sets all four indicator children explicitly, so the result depends only on
        // newState and never on the previous state. The Lottie animation plays only in LISTENING
        // and is cancelled whenever it is hidden.
        when (newState) {
            State.CONNECTING -> {
                findViewById<FrameLayout>(R.id.r0)?.isVisible = true
                findViewById<ImageView>(R.id.jt)?.isGone = true
                findViewById<ProgressBar>(R.id.a94)?.isVisible = true
                findViewById<TutorLottieAnimationView>(R.id.a5h)?.apply {
                    isGone = true
                    cancelAnimation()
                }
                findViewById<TextView>(R.id.jw)?.text = "连接中..."
            }
            State.LISTENING -> {
                findViewById<FrameLayout>(R.id.r0)?.isVisible = true
                findViewById<ProgressBar>(R.id.a94)?.isGone = true
                findViewById<ImageView>(R.id.jt)?.isGone = true
                findViewById<TutorLottieAnimationView>(R.id.a5h)?.apply {
                    isVisible = true
                    playAnimation()
                }
                findViewById<TextView>(R.id.jw)?.text = "正在听..."
            }
            State.INTERRUPTIBLE -> {
                findViewById<FrameLayout>(R.id.r0)?.isVisible = true
                findViewById<ProgressBar>(R.id.a94)?.isGone = true
                findViewById<ImageView>(R.id.jt)?.isVisible = true
                findViewById<TutorLottieAnimationView>(R.id.a5h)?.apply {
                    isGone = true
                    cancelAnimation()
                }
                findViewById<TextView>(R.id.jw)?.text = "说话或点击打断"
            }
            // MUTED and NETWORK_ERROR hide the whole r0 container, leaving only the label visible.
            State.MUTED -> {
                findViewById<FrameLayout>(R.id.r0)?.isGone = true
                findViewById<ProgressBar>(R.id.a94)?.isGone = true
                findViewById<ImageView>(R.id.jt)?.isGone = true
                findViewById<TutorLottieAnimationView>(R.id.a5h)?.apply {
                    isGone = true
                    cancelAnimation()
                }
                findViewById<TextView>(R.id.jw)?.text = "你已静音"
            }
            State.NETWORK_ERROR -> {
                findViewById<FrameLayout>(R.id.r0)?.isGone = true
                findViewById<ProgressBar>(R.id.a94)?.isGone = true
                findViewById<ImageView>(R.id.jt)?.isGone = true
                findViewById<TutorLottieAnimationView>(R.id.a5h)?.apply {
                    isGone = true
                    cancelAnimation()
                }
                findViewById<TextView>(R.id.jw)?.text = "点击重新连接"
                // Overrides the colour reset done at the top of this method, so this colour lasts
                // only until the next state change.
                findViewById<TextView>(R.id.jw)?.setTextColor(resources.getColor(R.color.im_C11))
            }
        }
    }

    /**
     * CONNECTING is the starting state. Only INTERRUPTIBLE and NETWORK_ERROR make the view respond
     * to taps.
     */
    enum class State {
        CONNECTING,
        INTERRUPTIBLE,
        LISTENING,
        MUTED,
        NETWORK_ERROR
    }
}
