/*
 * A collapsible block that shows streamed thinking text and moves between four display states
 * (INIT, COMPRESS, EXPAND, COLLAPSE) as the stream advances and the user taps. updateStreamState
 * takes only forward stream-state changes and maps each to a UI state. changeByExpandState turns a
 * tap into a UI state, either at once or through a 150 ms cross-fade whose end or cancel callback
 * commits the new state. updateUIState sets visibility, height cap and the Lottie view for the
 * chosen state. Child views are found once and kept in viewCache, and animations are cancelled and
 * the Lottie view stopped when the widget leaves the window.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.airbnb.lottie.RenderMode
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.animation.BaseAnimation
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.settings.LottieConfigData
import com.bytedance.edu.tutor.settings.LottieSettings
import com.bytedance.edu.tutor.stream.TypingLayout
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setDelayedClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.typing.TypingTextView
import com.bytedance.edu.tutor.widget.MaxHeightLinearLayout
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.ixlaren.photo.upload.DisplayUtils
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import org.json.JSONObject

/**
 * Keeps stream progress and display state in two separate fields, and most transitions read both.
 * The public methods that change state are updateStreamState, changeByExpandState and
 * updateUIState.
 */
class ThinkWidget(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * The private setter calls uiStateListener before storing the new value, so a listener that
     * reads thinkUIState still sees the old state. Setting null is stored without notifying.
     */
    var thinkUIState: ThinkUIState? = null
        private set(value) {
            // Listener only hears about real changes to a non-null state
            if (field != value && value != null) {
                uiStateListener?.invoke(value)
            }
            field = value
        }

    /**
     * The last accepted stream state. Only updateStreamState writes it, and that method keeps it
     * from moving to a lower value.
     */
    var thinkStreamingState: ThinkStreamingState? = null
        private set

    /**
     * The user's requested expansion, flipped by every tap handler. When streaming starts,
     * updateStreamState reads it to choose between EXPAND and COMPRESS.
     */
    @JvmField
    var isExpand: Boolean = false

    /**
     * Used only in log lines, to tell widgets apart.
     */
    private var msgUUID: String? = null
    /**
     * Set by the first initLottie call, so size, asset and repeat count are configured once per
     * widget.
     */
    private var lottieInitialized: Boolean = false
    private var uiStateListener: ((ThinkUIState) -> Unit)? = null
    private var chatScene: DetectionType? = null
    /**
     * Built on the first finish and reused afterwards. It is cleared on detach so the next finish
     * builds a new set.
     */
    private var finishAnim: BaseAnimation? = null
    /**
     * The cross-fade in progress, or null. Each playSwitchAnim cancels the previous fade before
     * replacing it.
     */
    private var switchAnim: BaseAnimation? = null

    /**
     * Results of findCachedView, keyed by view id. Only non-null views are stored.
     */
    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Read once at construction, so a later settings change does not reach a widget that already
     * exists.
     */
    private val lottieConfig: LottieConfigData? = SettingsManager.obtain(LottieSettings::class.java).getConfig()

    @JvmField
    val logTag: String = TAG

    init {
        // Inflation comes first because the initHeight reset below and initListeners both look up
        // children of this layout.
        inflate(context, R.layout.rh, this)
        val typingLayout = findCachedView(R.id.axe) as TypingLayout?
        if (typingLayout != null) {
            typingLayout.initHeight = 0
        }
        initListeners()
    }

    fun setMsgUUID(uuid: String?) {
        msgUUID = uuid
    }

    fun setChatScene(detectionType: DetectionType?) {
        chatScene = detectionType
    }

    /**
     * Wires three tap targets to the same toggle: the header axc, the stream text inside axe and
     * the markdown text inside wz. Each flips isExpand and then lets changeByExpandState decide
     * what that means for the current state. A target whose view is missing is simply left
     * unwired.
     */
    private fun initListeners() {
        val deepThinkHeader = findCachedView(R.id.axc) as DeepThinkHeader?
        if (deepThinkHeader != null) {
            // The header toggles in every state, including a finished expanded block, which the
            // two text handlers below ignore.
            deepThinkHeader.setClickListener {
                isExpand = !isExpand
                changeByExpandState(isExpand)
            }
        }
        val typingLayout = findCachedView(R.id.axe) as TypingLayout?
        if (typingLayout != null) {
            val streamTextView = typingLayout.getStreamTextView()
            if (streamTextView != null) {
                streamTextView.setDelayedClickListener(500L) {
                    // Taps on a finished, expanded block do not toggle it
                    if (thinkUIState == ThinkUIState.EXPAND && thinkStreamingState == ThinkStreamingState.FINISH) {
                        return@setDelayedClickListener
                    }
                    isExpand = !isExpand
                    changeByExpandState(isExpand)
                }
            }
        }
        val typingTextView = findCachedView(R.id.wz) as TypingTextView?
        if (typingTextView != null) {
            val markdownTextView = typingTextView.getMarkdownTextView()
            if (markdownTextView != null) {
                markdownTextView.setClickListener {
                    if (thinkUIState == ThinkUIState.EXPAND && thinkStreamingState == ThinkStreamingState.FINISH) {
                        return@setClickListener
                    }
                    isExpand = !isExpand
                    changeByExpandState(isExpand)
                }
            }
        }
    }

    /**
     * Maps a requested expansion z onto the current UI state. Only three pairings change anything:
     * COMPRESS with z true, EXPAND with z false, and COLLAPSE with z true. Every other pairing,
     * including INIT and null, leaves the state as it is, but the click event is still tracked.
     */
    fun changeByExpandState(z: Boolean) {
        ALog.e(logTag, "ThinkWidget changeByExpandState: " + z + ",streamingState: " + thinkStreamingState + ",uiState: " + thinkUIState + ",msgUUID:" + msgUUID)
        when (thinkUIState) {
            ThinkUIState.COMPRESS -> {
                // Expanding from compressed goes through the cross-fade, whose callback commits
                // EXPAND, while the header animates in step.
                if (z) {
                    playSwitchAnim(true)
                    val deepThinkHeader = findCachedView(R.id.axc) as DeepThinkHeader?
                    if (deepThinkHeader != null) {
                        deepThinkHeader.animateExpand(true)
                    }
                }
            }
            ThinkUIState.EXPAND -> {
                if (!z) {
                    // A finished block collapses at once. While still streaming, it goes back to
                    // COMPRESS through the cross-fade, and that fade commits only if the stream is
                    // still STREAMING when it ends.
                    if (thinkStreamingState == ThinkStreamingState.FINISH) {
                        updateUIState(ThinkUIState.COLLAPSE)
                    } else {
                        playSwitchAnim(false)
                        val deepThinkHeader2 = findCachedView(R.id.axc) as DeepThinkHeader?
                        if (deepThinkHeader2 != null) {
                            deepThinkHeader2.animateExpand(false)
                        }
                    }
                }
            }
            ThinkUIState.COLLAPSE -> {
                if (z) {
                    // Reopening a collapsed block applies EXPAND directly, with no animation.
                    updateUIState(ThinkUIState.EXPAND)
                }
            }
            else -> {
            }
        }
        // Example: a tap that opens the block during streaming sends arrow_expand with
        // in_deep_thinking. Every stream state other than FINISH, null included, counts as
        // in_deep_thinking.
        val jSONObject = JSONObject().apply {
            put("button_type", "deep_thinking_arrow_click")
            put("deep_thinking_arrow_status", if (z) "arrow_expand" else "arrow_close")
            put("deep_thinking_arrow_click_timing", if (thinkStreamingState == ThinkStreamingState.FINISH) "deep_thinking_over" else "in_deep_thinking")
        }
        TutorEventTracker.trackEvent("click_button", jSONObject, context = AppContextHolder.getContext())
    }

    fun getTypingLayout(): TypingLayout? {
        return findCachedView(R.id.axe) as TypingLayout?
    }

    fun getTypingTextView(): TypingTextView? {
        return findCachedView(R.id.wz) as TypingTextView?
    }

    /**
     * Applies one UI state to the child views. With cancelAnim true, the default, any running
     * cross-fade and the header's switch animation are stopped first so they cannot overwrite the
     * new state. Animation end and cancel callbacks pass false so they do not cancel animations
     * from inside their own callbacks.
     */
    fun updateUIState(thinkUIState: ThinkUIState, cancelAnim: Boolean = true) {
        ALog.e(logTag, "ThinkWidget updateUIState: " + thinkUIState + ",thinkStreamingState:" + thinkStreamingState + ",msgUUID: " + msgUUID)
        if (cancelAnim) {
            cancelSwitchAnim()
            val deepThinkHeader = findCachedView(R.id.axc) as DeepThinkHeader?
            if (deepThinkHeader != null) {
                deepThinkHeader.cancelSwitchAnimation()
            }
        }
        // Goes through the private setter, so the listener fires here if the state actually
        // changed.
        this.thinkUIState = thinkUIState
        val deepThinkHeader2 = findCachedView(R.id.axc) as DeepThinkHeader?
        if (deepThinkHeader2 != null) {
            deepThinkHeader2.updateByUIState(thinkUIState)
        }
        when (thinkUIState) {
            // COMPRESS caps axa through applyMaxHeight and keeps it visible. axb is made invisible
            // but keeps its space, and the Lottie view plays over lottieAlphaBackground.
            ThinkUIState.COMPRESS -> {
                applyMaxHeight(true)
                val findCachedView = findCachedView(R.id.axb)
                if (findCachedView != null) {
                    findCachedView.makeInvisible()
                }
                val findCachedView2 = findCachedView(R.id.lottieAlphaBackground)
                if (findCachedView2 != null) {
                    findCachedView2.show()
                }
                startLottie()
                val maxHeightLinearLayout = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                if (maxHeightLinearLayout != null) {
                    maxHeightLinearLayout.visibility = View.VISIBLE
                }
            }
            // EXPAND removes the height cap and shows axb at full alpha, because a cancelled
            // cross-fade can leave it partly faded. The Lottie view and its background are hidden.
            ThinkUIState.EXPAND -> {
                applyMaxHeight(false)
                val findCachedView3 = findCachedView(R.id.axb)
                if (findCachedView3 != null) {
                    findCachedView3.show()
                }
                val findCachedView4 = findCachedView(R.id.axb)
                if (findCachedView4 != null) {
                    findCachedView4.alpha = 1.0f
                }
                val findCachedView5 = findCachedView(R.id.lottieAlphaBackground)
                if (findCachedView5 != null) {
                    findCachedView5.hide()
                }
                val maxHeightLinearLayout2 = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                if (maxHeightLinearLayout2 != null) {
                    maxHeightLinearLayout2.show()
                }
                stopLottie()
            }
            // COLLAPSE hides axa, axb, the Lottie view and its background. It also resets the
            // widget's own alpha to 1 and cancels its view animation, so a fade started by fadeIn
            // cannot leave the collapsed block partly transparent.
            ThinkUIState.COLLAPSE -> {
                applyMaxHeight(false)
                val findCachedView6 = findCachedView(R.id.axb)
                if (findCachedView6 != null) {
                    findCachedView6.makeInvisible()
                }
                val findCachedView7 = findCachedView(R.id.lottieAlphaBackground)
                if (findCachedView7 != null) {
                    findCachedView7.hide()
                }
                val maxHeightLinearLayout3 = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                if (maxHeightLinearLayout3 != null) {
                    maxHeightLinearLayout3.hide()
                }
                stopLottie()
                alpha = 1.0f
                val animate = animate()
                if (animate != null) {
                    animate.cancel()
                }
            }
            // INIT matches COMPRESS except that axa is GONE, so axa takes no space until streaming
            // starts.
            ThinkUIState.INIT -> {
                applyMaxHeight(true)
                val findCachedView8 = findCachedView(R.id.axb)
                if (findCachedView8 != null) {
                    findCachedView8.makeInvisible()
                }
                val findCachedView9 = findCachedView(R.id.lottieAlphaBackground)
                if (findCachedView9 != null) {
                    findCachedView9.show()
                }
                startLottie()
                val maxHeightLinearLayout4 = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                if (maxHeightLinearLayout4 != null) {
                    maxHeightLinearLayout4.visibility = View.GONE
                }
            }
            else -> {
            }
        }
    }

    /**
     * Accepts a new stream state only if it differs from the stored one and its value is not
     * lower, with a null stored state counting as 0. A repeated state, or one whose value is below
     * the stored one, is logged and ignored. needAnim matters only when FINISH arrives while the
     * block is compressed.
     */
    fun updateStreamState(thinkStreamingState: ThinkStreamingState, needAnim: Boolean) {
        val thinkStreamingState2 = this.thinkStreamingState
        // Stream states only move forward; repeated or older states are dropped
        if (thinkStreamingState != thinkStreamingState2 && (thinkStreamingState2?.value ?: 0) <= thinkStreamingState.value) {
            ALog.e(logTag, "ThinkWidget update stream state: " + thinkStreamingState + ", old state: " + this.thinkStreamingState + ", ui state:" + thinkUIState + ",needAnim: " + needAnim + ",msgUUID:" + msgUUID)
            this.thinkStreamingState = thinkStreamingState
            val deepThinkHeader = findCachedView(R.id.axc) as DeepThinkHeader?
            if (deepThinkHeader != null) {
                deepThinkHeader.updateByStreamState(thinkStreamingState)
            }
            when (thinkStreamingState) {
                ThinkStreamingState.INIT -> updateUIState(ThinkUIState.INIT)
                ThinkStreamingState.STREAMING -> {
                    // This assignment already notifies the listener. updateUIState then stores the
                    // same value again, so the listener is not called a second time.
                    this.thinkUIState = if (isExpand) ThinkUIState.EXPAND else ThinkUIState.COMPRESS
                    updateUIState(this.thinkUIState ?: ThinkUIState.COMPRESS)
                }
                ThinkStreamingState.FINISH -> {
                    // On FINISH, a compressed block either plays the finish fade, whose callbacks
                    // collapse it, or collapses at once. INIT collapses too. EXPAND and COLLAPSE
                    // are reapplied as they are, which also stops any running cross-fade, and a
                    // null state becomes COLLAPSE.
                    when (this.thinkUIState) {
                        ThinkUIState.COMPRESS -> {
                            if (needAnim) {
                                playFinishAnim()
                                val deepThinkHeader2 = findCachedView(R.id.axc) as DeepThinkHeader?
                                if (deepThinkHeader2 != null) {
                                    deepThinkHeader2.playCollapseAnimation()
                                }
                            } else {
                                updateUIState(ThinkUIState.COLLAPSE)
                            }
                        }
                        ThinkUIState.INIT -> updateUIState(ThinkUIState.COLLAPSE)
                        else -> updateUIState(this.thinkUIState ?: ThinkUIState.COLLAPSE)
                    }
                }
                else -> {
                }
            }
            return
        }
        ALog.e(logTag, "ThinkWidget,update stream state,过滤,state: " + thinkStreamingState + ", old state: " + this.thinkStreamingState + ", msgUUID:" + msgUUID)
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one.
     */
    fun setUIStateChangeListener(listener: (ThinkUIState) -> Unit) {
        uiStateListener = listener
    }

    fun fadeIn() {
        playEnterAnim()
    }

    /** Fades the whole block in from transparent. */
    private fun playEnterAnim() {
        // Alpha drops to 0 immediately, so an already visible widget vanishes before fading back
        // in. updateUIState(COLLAPSE) cancels this animation and restores alpha 1.
        alpha = 0f
        animate().alpha(1f).setDuration(300L).start()
    }

    /**
     * With z true, axa is capped at 390 dp and anchored to the bottom, as INIT and COMPRESS need.
     * With z false, the cap is removed for EXPAND and COLLAPSE.
     */
    private fun applyMaxHeight(z: Boolean) {
        val maxHeightLinearLayout = findCachedView(R.id.axa) as MaxHeightLinearLayout?
        if (maxHeightLinearLayout != null) {
            if (!z) {
                maxHeightLinearLayout.resetMaxHeight()
            } else {
                maxHeightLinearLayout.maxHeight = 390.dpToPx()
                maxHeightLinearLayout.setAnchorBottom(true)
            }
        }
    }

    /**
     * Fades out a compressed block when the stream finishes. axa fades over 83 ms while the Lottie
     * view and its background fade over 300 ms on an ease-out curve, both starting together. The
     * set is built once and reused, so a second call cancels a running run and restarts the same
     * animations.
     */
    private fun playFinishAnim() {
        ALog.e(logTag, "doThinkFinishAnim,msgUUID:" + msgUUID)
        if (finishAnim?.getAnimator()?.isRunning == true) {
            finishAnim?.cancel()
        }
        if (finishAnim == null) {
            finishAnim = animSet {
                // Content fades out quickly while the glow fades out over the full duration
                playWith(
                    anim {
                        duration = 83L
                        values(*floatArrayOf(0.0f, 1.0f))
                        // Example: at fraction 0.25, axa's alpha is 0.75. At the end it is hidden
                        // and set back to alpha 1, so a later EXPAND shows it fully opaque.
                        onUpdate { value ->
                            val fraction = value as? Float ?: 0.0f
                            val maxHeightLinearLayout = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                            if (maxHeightLinearLayout != null) {
                                maxHeightLinearLayout.alpha = 1.0f - fraction
                            }
                        }
                        // Resets axa to opaque and visible first, so the fade starts from a known
                        // state even if an earlier run was cut short.
                        onStart = {
                            val maxHeightLinearLayout = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                            if (maxHeightLinearLayout != null) {
                                maxHeightLinearLayout.alpha = 1.0f
                            }
                            val maxHeightLinearLayout2 = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                            if (maxHeightLinearLayout2 != null) {
                                maxHeightLinearLayout2.show()
                            }
                        }
                        onEnd = {
                            val maxHeightLinearLayout = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                            if (maxHeightLinearLayout != null) {
                                maxHeightLinearLayout.hide()
                            }
                            val maxHeightLinearLayout2 = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                            if (maxHeightLinearLayout2 != null) {
                                maxHeightLinearLayout2.alpha = 1.0f
                            }
                        }
                        // A cancel leaves the views exactly as a normal end does, so the collapse
                        // that follows sees the same result either way.
                        onCancel = {
                            val maxHeightLinearLayout = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                            if (maxHeightLinearLayout != null) {
                                maxHeightLinearLayout.hide()
                            }
                            val maxHeightLinearLayout2 = findCachedView(R.id.axa) as MaxHeightLinearLayout?
                            if (maxHeightLinearLayout2 != null) {
                                maxHeightLinearLayout2.alpha = 1.0f
                            }
                        }
                    },
                    anim {
                        duration = 300L
                        values(*floatArrayOf(0.0f, 1.0f))
                        interpolator = PathInterpolator(0.32f, 0.94f, 0.6f, 1.0f)
                        onUpdate { value ->
                            val fraction = value as? Float ?: 0.0f
                            val tutorLottieAnimationView = findCachedView(R.id.axd) as TutorLottieAnimationView?
                            if (tutorLottieAnimationView != null) {
                                tutorLottieAnimationView.alpha = 1.0f - fraction
                            }
                            val findCachedView = findCachedView(R.id.lottieAlphaBackground)
                            if (findCachedView != null) {
                                findCachedView.alpha = 1.0f - fraction
                            }
                        }
                        // The Lottie view and its background are made visible at full alpha before
                        // fading, even if a state change had hidden them.
                        onStart = {
                            val tutorLottieAnimationView = findCachedView(R.id.axd) as TutorLottieAnimationView?
                            if (tutorLottieAnimationView != null) {
                                tutorLottieAnimationView.alpha = 1.0f
                            }
                            val tutorLottieAnimationView2 = findCachedView(R.id.axd) as TutorLottieAnimationView?
                            if (tutorLottieAnimationView2 != null) {
                                tutorLottieAnimationView2.show()
                            }
                            val findCachedView = findCachedView(R.id.lottieAlphaBackground)
                            if (findCachedView != null) {
                                findCachedView.alpha = 1.0f
                            }
                            val findCachedView2 = findCachedView(R.id.lottieAlphaBackground)
                            if (findCachedView2 != null) {
                                findCachedView2.show()
                            }
                        }
                        onEnd = {
                            val tutorLottieAnimationView = findCachedView(R.id.axd) as TutorLottieAnimationView?
                            if (tutorLottieAnimationView != null) {
                                tutorLottieAnimationView.hide()
                            }
                            val tutorLottieAnimationView2 = findCachedView(R.id.axd) as TutorLottieAnimationView?
                            if (tutorLottieAnimationView2 != null) {
                                tutorLottieAnimationView2.alpha = 1.0f
                            }
                            val findCachedView = findCachedView(R.id.lottieAlphaBackground)
                            if (findCachedView != null) {
                                findCachedView.hide()
                            }
                            val findCachedView2 = findCachedView(R.id.lottieAlphaBackground)
                            if (findCachedView2 != null) {
                                findCachedView2.alpha = 1.0f
                            }
                        }
                        onCancel = {
                            val tutorLottieAnimationView = findCachedView(R.id.axd) as TutorLottieAnimationView?
                            if (tutorLottieAnimationView != null) {
                                tutorLottieAnimationView.hide()
                            }
                            val tutorLottieAnimationView2 = findCachedView(R.id.axd) as TutorLottieAnimationView?
                            if (tutorLottieAnimationView2 != null) {
                                tutorLottieAnimationView2.alpha = 1.0f
                            }
                            val findCachedView = findCachedView(R.id.lottieAlphaBackground)
                            if (findCachedView != null) {
                                findCachedView.hide()
                            }
                            val findCachedView2 = findCachedView(R.id.lottieAlphaBackground)
                            if (findCachedView2 != null) {
                                findCachedView2.alpha = 1.0f
                            }
                        }
                    }
                )
                setDuration2(300L)
                // Passes false so committing COLLAPSE from inside the set's own callback cancels
                // nothing. The COMPRESS check skips the commit if a tap or a stream change has
                // already moved the state on.
                onEnd = {
                    if (thinkUIState == ThinkUIState.COMPRESS) {
                        updateUIState(ThinkUIState.COLLAPSE, false)
                    }
                }
                onCancel = {
                    if (thinkUIState == ThinkUIState.COMPRESS) {
                        updateUIState(ThinkUIState.COLLAPSE, false)
                    }
                }
            }
        }
        finishAnim?.start()
    }

    /**
     * Cross-fades over 150 ms between the compressed look (Lottie view and background opaque, axb
     * transparent) and the expanded look, which is the reverse. The UI state is committed only in
     * onEnd or onCancel, so thinkUIState keeps its old value while the fade runs.
     */
    private fun playSwitchAnim(expand: Boolean) {
        cancelSwitchAnim()
        val createGroup = animSet {
            anim {
                duration = 150L
                values(*floatArrayOf(0.0f, 1.0f))
                onUpdate { value ->
                    val f = value as? Float ?: 0.0f
                    // Example with expand true at f = 0.25: the background and Lottie view have
                    // alpha 0.75 and axb has alpha 0.25. With expand false, the two values swap.
                    val f2 = 1.0f - f
                    ALog.i(logTag, "switch anim action. value:" + f + ", ui state: " + thinkUIState + ", stream state: " + thinkStreamingState)
                    val findCachedView = findCachedView(R.id.lottieAlphaBackground)
                    if (findCachedView != null) {
                        findCachedView.alpha = if (expand) f2 else f
                    }
                    val tutorLottieAnimationView = findCachedView(R.id.axd) as TutorLottieAnimationView?
                    if (tutorLottieAnimationView != null) {
                        tutorLottieAnimationView.alpha = if (expand) f2 else f
                    }
                    val findCachedView2 = findCachedView(R.id.axb)
                    if (findCachedView2 != null) {
                        findCachedView2.alpha = if (!expand) f2 else f
                    }
                }
                // All three views are shown at their starting alphas, so both looks are on screen
                // during the fade.
                onStart = {
                    ALog.i(logTag, "switch anim start. ui state: " + thinkUIState + ", stream state: " + thinkStreamingState)
                    val findCachedView = findCachedView(R.id.lottieAlphaBackground)
                    if (findCachedView != null) {
                        findCachedView.show()
                    }
                    val findCachedView2 = findCachedView(R.id.lottieAlphaBackground)
                    if (findCachedView2 != null) {
                        findCachedView2.alpha = if (expand) 1.0f else 0.0f
                    }
                    val tutorLottieAnimationView = findCachedView(R.id.axd) as TutorLottieAnimationView?
                    if (tutorLottieAnimationView != null) {
                        tutorLottieAnimationView.show()
                    }
                    val tutorLottieAnimationView2 = findCachedView(R.id.axd) as TutorLottieAnimationView?
                    if (tutorLottieAnimationView2 != null) {
                        tutorLottieAnimationView2.alpha = if (expand) 1.0f else 0.0f
                    }
                    val findCachedView3 = findCachedView(R.id.axb)
                    if (findCachedView3 != null) {
                        findCachedView3.show()
                    }
                    val findCachedView4 = findCachedView(R.id.axb)
                    if (findCachedView4 != null) {
                        findCachedView4.alpha = if (expand) 0.0f else 1.0f
                    }
                }
                onEnd = {
                    ALog.i(logTag, "switch anim end. ui state: " + thinkUIState + ", stream state: " + thinkStreamingState)
                    if (thinkUIState == ThinkUIState.COMPRESS && expand) {
                        updateUIState(ThinkUIState.EXPAND, false)
                    } else if (!expand && thinkUIState == ThinkUIState.EXPAND && thinkStreamingState == ThinkStreamingState.STREAMING) {
                        updateUIState(ThinkUIState.COMPRESS, false)
                    }
                }
                // A cancelled fade commits the same way as a finished one, so cutting it short
                // still lands in a complete state.
                onCancel = {
                    ALog.i(logTag, "switch anim cancel1. ui state: " + thinkUIState + ", stream state: " + thinkStreamingState)
                    if (thinkUIState == ThinkUIState.COMPRESS && expand) {
                        updateUIState(ThinkUIState.EXPAND, false)
                    } else if (!expand && thinkUIState == ThinkUIState.EXPAND && thinkStreamingState == ThinkStreamingState.STREAMING) {
                        updateUIState(ThinkUIState.COMPRESS, false)
                    }
                }
            }
        }
        createGroup.start()
        // Stored after starting. cancelSwitchAnim cancels it only while its animator is running,
        // and always drops the reference.
        switchAnim = createGroup
    }

    private fun cancelSwitchAnim() {
        ALog.i(logTag, "switch anim cancel2. ui state: " + thinkUIState + ", stream state: " + thinkStreamingState)
        if (switchAnim?.getAnimator()?.isRunning == true) {
            switchAnim?.cancel()
        }
        switchAnim = null
    }

    /**
     * Stops everything tied to the window. The finish fade is cancelled and discarded, and its
     * cancel callback may commit COLLAPSE. The cross-fade is then cancelled, and the Lottie view
     * is stopped and hidden.
     */
    override fun onDetachedFromWindow() {
        ALog.e(logTag, "onDetachedFromWindow,msgUUID:" + msgUUID)
        if (finishAnim?.getAnimator()?.isRunning == true) {
            finishAnim?.cancel()
        }
        finishAnim = null
        cancelSwitchAnim()
        stopLottie()
        super.onDetachedFromWindow()
    }

    /**
     * Restarts the Lottie view that onDetachedFromWindow stopped, but only in COMPRESS or INIT and
     * only before FINISH. In other states it stays hidden.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ALog.e(logTag, "onAttachedToWindow,streamState:" + thinkStreamingState + ",UIState:" + thinkUIState + ",isExpand:" + isExpand + ",msgUUID:" + msgUUID)
        if ((thinkUIState == ThinkUIState.COMPRESS || thinkUIState == ThinkUIState.INIT) && thinkStreamingState != ThinkStreamingState.FINISH) {
            startLottie()
        }
    }

    /**
     * Cancels and hides the Lottie view. lottieInitialized stays true, so a later start reuses the
     * earlier setup.
     */
    private fun stopLottie() {
        val tutorLottieAnimationView = findCachedView(R.id.axd) as TutorLottieAnimationView?
        if (tutorLottieAnimationView != null) {
            tutorLottieAnimationView.cancelAnimation()
        }
        val tutorLottieAnimationView2 = findCachedView(R.id.axd) as TutorLottieAnimationView?
        if (tutorLottieAnimationView2 != null) {
            tutorLottieAnimationView2.hide()
        }
    }

    /**
     * Configures the Lottie view on first use, starts it unless it is already playing, and shows
     * it. Every UI change into INIT or COMPRESS and every qualifying attach calls this.
     */
    private fun startLottie() {
        ALog.e(logTag, "播放流光lottie,lottie_enable:" + lottieConfig?.lottieEnable + ",msgUUID:" + msgUUID)
        // Only an explicit false in the config turns the glow off
        if (lottieConfig?.lottieEnable == false) {
            return
        }
        initLottie()
        val tutorLottieAnimationView = findCachedView(R.id.axd) as TutorLottieAnimationView?
        if (tutorLottieAnimationView != null && !tutorLottieAnimationView.isAnimating) {
            val tutorLottieAnimationView2 = findCachedView(R.id.axd) as TutorLottieAnimationView?
            if (tutorLottieAnimationView2 != null) {
                tutorLottieAnimationView2.playAnimation()
            }
        }
        val tutorLottieAnimationView3 = findCachedView(R.id.axd) as TutorLottieAnimationView?
        if (tutorLottieAnimationView3 != null) {
            tutorLottieAnimationView3.show()
        }
    }

    /**
     * The flag is set before the lookup, so if the view is absent the setup is not attempted
     * again.
     */
    private fun initLottie() {
        if (lottieInitialized) {
            return
        }
        lottieInitialized = true
        ALog.e(logTag, "初始化光晕lottie,msgUUID:" + msgUUID)
        val tutorLottieAnimationView = findCachedView(R.id.axd) as TutorLottieAnimationView?
        if (tutorLottieAnimationView != null) {
            tutorLottieAnimationView.setRenderMode(RenderMode.HARDWARE)
            // Width is the screen width minus 32 dp. For example, on a 1080 px screen where
            // 32.dpToPx() gives 96, the view is 984 px wide. Height is a fixed 433 dp.
            val width = DisplayUtils.getScreenWidth(tutorLottieAnimationView.context) - 32.dpToPx()
            val height = 433.dpToPx()
            tutorLottieAnimationView.setSize(width, height)
            tutorLottieAnimationView.setAnimation("bubbleColorRotation.json")
            tutorLottieAnimationView.setImageAssetsFolder("think_bubble_images")
            // Lottie plays once and then repeats this many times, so the loop stops by itself if
            // nothing cancels it.
            tutorLottieAnimationView.setRepeatCount(10)
        }
    }

    /**
     * Returns the child with id i, calling findViewById until a non-null result is cached. A null
     * result is not stored, so a failed lookup is tried again on the next call.
     */
    fun findCachedView(i: Int): View? {
        var view = viewCache[i]
        if (view == null) {
            view = findViewById(i)
            if (view != null) {
                viewCache[i] = view
            }
        }
        return view
    }

    companion object {
        private const val TAG = "AnalysisV3Widget_ThinkWidget"
    }
}
