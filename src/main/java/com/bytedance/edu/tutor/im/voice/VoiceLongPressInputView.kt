/*
 * Shows the overlay used while a voice message is recorded by long press: it styles a tip bubble,
 * a speaker area and a button from an InputConfig, and plays a lottie animation while voice is
 * active. The caller passes touch coordinates to updateButtonState, which flips buttonMode between
 * send and cancel styles. The caller passes remaining seconds to updateCountdown, which switches
 * the tip to countdown text once the value drops to the threshold. buttonMode, countdownActive and
 * remainingSeconds are the shared state that refreshStyle reads to choose text and colors. Child
 * views are looked up once and kept in viewCache.
 */
package com.bytedance.edu.tutor.im.voice

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.panel.InputConfig
import com.bytedance.edu.tutor.tools.ColorResolver
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.updateMargins
import com.bytedance.edu.tutor.tools.updateOffsets
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.venus.ShapeRelativeLayout
import com.ixlaren.photo.utils.ViewVisibilityUtils

/**
 * The constructor's config is applied in init. The property's initial InputConfig(true) is
 * replaced at once by that call.
 */
class VoiceLongPressInputView(
    config: InputConfig,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Lets setVoiceState ignore a repeated state, so the animation is not restarted by the same
     * value.
     */
    private var voiceActive = false
    private var countdownActive = false
    /**
     * Fills lazily with views that were found. An id with no view is not stored, so it is searched
     * again on each call.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * Set on any configuration change and cleared only when detachIfHidden removes the view.
     */
    var configChanged = false
    var uuid = ""
    private var buttonMode = LongPressButtonMode.NORMAL
    /**
     * Only shown when countdownActive is true, and only updateCountdown sets that flag after
     * storing a real value, so the initial maximum is never displayed.
     */
    private var remainingSeconds = Long.MAX_VALUE
    var config: InputConfig = InputConfig(true)

    /**
     * Once the short intro segment started by setVoiceState ends, this switches to frames 7–122 on
     * an endless loop. It must be removed before stopping or cancelling, or that end event would
     * restart the loop.
     */
    private val lottieListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            animLottieView?.run {
                setMinAndMaxFrame(7, 122)
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            }
        }

        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {

        }
    }


    /**
     * Ticks once a second over totalTime, but reports time left against config.timeoutMillis when
     * that is set.
     */
    class LongPressCountDown(
        private val totalTime: Long,
        private val view: VoiceLongPressInputView,
        private val onFinish: () -> Unit,
        private val onTick: (Long) -> Unit
    ) : CountDownTimer(totalTime, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // remaining time is measured against the configured timeout, not the timer length
            val diff = totalTime - millisUntilFinished
            val curTotal = view.config.timeoutMillis ?: totalTime
            val countdown = curTotal - diff
            if (countdown / 1000 <= 0) {
                onFinish.invoke()
            } else {
                onTick.invoke(countdown)
            }
        }

        override fun onFinish() {
            onFinish.invoke()
        }
    }

    private enum class LongPressButtonMode {
        NORMAL,
        CANCELABLE
    }

    /**
     * clipChildren false lets child views draw outside this layout's bounds. The view starts
     * hidden, and because it has no parent yet, applyConfig's detach step does nothing here.
     */
    init {
        MethodCollector.i(4789)
        inflate(context, R.layout.v1, this)
        clipChildren = false
        applyConfig(config)
        hide()
        MethodCollector.o(4789)
    }

    fun isShowing(): Boolean {
        MethodCollector.i(4906)
        val visible = visibility == VISIBLE
        MethodCollector.o(4906)
        return visible
    }

    /**
     * buttonMode goes back to NORMAL before updateCountdown so that the tip text is rewritten.
     * With no timeout this passes 57 seconds, which is above the default 10 second threshold, so
     * the release text is shown. refreshStyle then resets the bubble color.
     */
    fun reset() {
        cancelAnimation()
        buttonMode = LongPressButtonMode.NORMAL
        updateCountdown((config.timeoutMillis ?: 57000L) / 1000)
        refreshStyle()
        uuid = ""
    }

    /**
     * Re-applies the current config to views added by inflation.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        applyConfig(config)
    }

    /**
     * Null fields leave the matching setting unchanged; a null speakerVisible leaves al3's
     * visibility as it is. Fields that use the non-null assertion need al3 or al5 to exist in the
     * layout.
     */
    fun applyConfig(config: InputConfig) {
        this.config = config
        if (config.speakerVisible == true) {
            findViewCached<View>(R.id.al3)!!.show()
            config.speakerBackground?.run {
                findViewCached<View>(R.id.al3)!!.setBackgroundResource(this)
            }
            config.speakerHeight?.run {
                findViewCached<View>(R.id.al3)!!.let {
                    (it.layoutParams as LayoutParams).let { lp ->
                        lp.height = this
                        it.layoutParams = lp
                    }
                }
            }
        } else if (config.speakerVisible == false) {
            findViewCached<View>(R.id.al3)!!.hide()
        }
        config.tipBottomMargin?.run {
            findViewCached<TextView>(R.id.al5)!!.let {
                val lp = it.layoutParams as LayoutParams
                lp.bottomMargin = this
                it.layoutParams = lp
            }
        }
        config.tipCornerRadius?.let {
            findViewCached<ShapeRelativeLayout>(R.id.al2)?.let { view ->
                view.updateShape(cornerRadius = it)
            }
        }
        findViewCached<ConstraintLayout>(R.id.al4)?.let { preButton ->
            config.buttonMarginTop?.let {
                preButton.updateMargins(top = it)
            }
            config.buttonMarginBottom?.let {
                preButton.updateMargins(bottom = it)
            }
            config.buttonMarginStart?.let {
                preButton.updateMargins(start = it)
            }
            config.buttonMarginEnd?.let {
                preButton.updateMargins(end = it)
            }
            (preButton.layoutParams as LayoutParams).run {
                config.buttonOffsetStart?.let {
                    preButton.updateOffsets(start = it)
                }
                config.buttonOffsetEnd?.let {
                    preButton.updateOffsets(end = it)
                }
                config.buttonOffsetTop?.let {
                    preButton.updateOffsets(top = it)
                }
                config.buttonOffsetBottom?.let {
                    preButton.updateOffsets(bottom = it)
                }
                // Size is applied only when both width and height are given.
                config.buttonWidth?.let { width ->
                    config.buttonHeight?.let { height ->
                        this.width = width
                        this.height = height
                    }
                }
                // Assigning layoutParams again is what makes the offset and size changes take
                // effect in layout.
                preButton.layoutParams = this
            }
        }
        // A config applied while the view is not visible also removes it from its parent.
        detachIfHidden()
    }

    /**
     * Restyles only when the mode actually changes, so repeated move events cost nothing.
     */
    fun updateButtonState(xy: Pair<Float, Float>) {
        if (isAboveButton(xy)) {
            if (buttonMode != LongPressButtonMode.CANCELABLE) {
                buttonMode = LongPressButtonMode.CANCELABLE
                refreshStyle()
            }
        } else {
            if (buttonMode != LongPressButtonMode.NORMAL) {
                buttonMode = LongPressButtonMode.NORMAL
                refreshStyle()
            }
        }
    }

    /**
     * Example in NORMAL mode with countdown active, no prefix and no suffix set, and
     * remainingSeconds 8: the tip reads 8 followed by the default suffix, in the grey skin color.
     */
    private fun refreshStyle() {
        if (buttonMode == LongPressButtonMode.NORMAL) {
            findViewCached<TextView>(R.id.al5)?.run {
                val text =
                    if (countdownActive) "${config.countdownPrefix ?: ""}${remainingSeconds}${config.countdownSuffix ?: "s 后自动发送"}" else config.releaseText
                        ?: "松手发送，上移取消"
                setText(text)
                setTextColor(
                    (if (countdownActive) config.countdownTextColor else config.releaseTextColor)
                        ?: ColorResolver.getColor(context, if (countdownActive) R.color.skin_color_hippogrey else R.color.skin_color_hippocyan)
                )
            }
            findViewCached<ShapeRelativeLayout>(R.id.al2)?.run {
                // Countdown and release share the same green default when neither color is
                // configured.
                updateShape(solidColor = (if (countdownActive) config.countdownBgColor else config.releaseBgColor) ?: Color.parseColor("#1AC87C"))
            }
        } else if (buttonMode == LongPressButtonMode.CANCELABLE) {
            findViewCached<TextView>(R.id.al5)?.run {
                setText(config.cancelText ?: "松手取消")
                setTextColor(config.cancelTextColor ?: ColorResolver.getColor(context, R.color.skin_color_hipporedapplink))
            }
            findViewCached<ShapeRelativeLayout>(R.id.al2)?.run {
                updateShape(solidColor = config.cancelBgColor ?: Color.parseColor("#FA684B"))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configChanged = true
    }

    /**
     * Removes the view from its parent when it is not visible, or always when forced.
     * configChanged is cleared whenever that happens.
     */
    fun detachIfHidden(isDetachFromWindow: Boolean = false) {
        if (parent != null && parent is ViewGroup) {
            if (!ViewVisibilityUtils.isVisible(this) || isDetachFromWindow) {
                configChanged = false
                (parent as? ViewGroup)?.removeView(this)
            }
        }
    }

    /**
     * Only the y value matters: it must be above the top of al2's visible rectangle. It returns
     * false when the hint is disabled or al2 has no visible area. y must use the same coordinates
     * as getGlobalVisibleRect.
     */
    fun isAboveButton(xy: Pair<Float, Float>): Boolean {
        if (config.countdownHintEnabled == false) {
            return false
        }
        val rect = Rect()
        val prePreButton = findViewCached<ShapeRelativeLayout>(R.id.al2)!!
        prePreButton.getGlobalVisibleRect(rect)
        val top = rect.top
        if(rect.isEmpty){
            return false
        }
        return xy.second < top
    }

    private val animLottieView: TutorLottieAnimationView?
        get() = findViewCached<TutorLottieAnimationView>(R.id.al1)

    /**
     * On start, plays frames 0–6 once and lets lottieListener take over the loop. On stop, the
     * listener is detached first and frame 0 is played, so the loop does not resume.
     */
    fun setVoiceState(newState: Boolean) {
        if (voiceActive == newState) {
            return
        }
        voiceActive = newState
        if (newState) {
            animLottieView?.run {
                addAnimatorListener(lottieListener)
                setMinAndMaxFrame(0, 6)
                repeatCount = 0
                playAnimation()
            }
        } else {
            animLottieView?.run {
                removeAnimatorListener(lottieListener)
                setMinAndMaxFrame(0, 0)
                repeatCount = 0
                playAnimation()
            }
        }
    }

    /**
     * The listener is removed before cancelling because cancelling also ends the animation, which
     * would otherwise restart the loop.
     */
    fun cancelAnimation() {
        animLottieView?.run {
            removeAnimatorListener(lottieListener)
            cancelAnimation()
        }
    }

    /**
     * The timer always runs for 57 seconds; a shorter config.timeoutMillis ends it early through
     * LongPressCountDown.onTick.
     */
    fun createCountDownTimer(
        onTick: (Long) -> Unit, onFinish: () -> Unit
    ): CountDownTimer = LongPressCountDown(
        57000L,
        this,
        onFinish,
        onTick
    )

    /**
     * The threshold is in milliseconds and is compared in whole seconds; with the default 10000, a
     * value of 10 already shows the countdown. In CANCELABLE mode only the flag and
     * remainingSeconds change, and refreshStyle shows them when the mode returns to NORMAL.
     */
    fun updateCountdown(seconds: Long) {
        remainingSeconds = seconds
        if (seconds <= (config.countdownThresholdMillis
                ?: 10000L) / 1000
        ) {
            countdownActive = true
            if (buttonMode == LongPressButtonMode.NORMAL) {
                findViewCached<TextView>(R.id.al5)?.run {
                    setText("${config.countdownPrefix ?: ""}${seconds}${config.countdownSuffix ?: "s 后自动发送"}")
                    setTextColor(
                        config.countdownTextColor
                            ?: ColorResolver.getColor(context, R.color.skin_color_hippogrey)
                    )
                }
            }
        } else {
            countdownActive = false
            if (buttonMode == LongPressButtonMode.NORMAL) {
                findViewCached<TextView>(R.id.al5)?.run {
                    setText(config.releaseText ?: "松手发送，上移取消")
                    setTextColor(
                        config.releaseTextColor
                            ?: ColorResolver.getColor(context, R.color.skin_color_hippocyan)
                    )
                }
            }
        }
    }

    fun isCancelable(): Boolean = buttonMode == LongPressButtonMode.CANCELABLE

    /**
     * True only when a tip corner radius was configured.
     */
    fun hasTip(): Boolean = config.tipCornerRadius != null

    fun hasWidthAndHeight(): Boolean = config.buttonWidth != null && config.buttonHeight != null

    fun hasButtonMargins(): Boolean = config.buttonMarginTop != null || config.buttonMarginBottom != null
        || config.buttonMarginStart != null || config.buttonMarginEnd != null

    fun hasOffsets(): Boolean = config.buttonOffsetStart != null || config.buttonOffsetEnd != null
        || config.buttonOffsetTop != null || config.buttonOffsetBottom != null

    /**
     * Casts to the caller's type without a check. The caller must ask for a type the view really
     * has.
     */
    private fun <T : View> findViewCached(resId: Int): T? {
        return (viewCache[resId] ?: findViewById<T>(resId)?.also {
            viewCache[resId] = it
        }) as? T
    }

    /**
     * Never intercepts, so every touch goes on to the child views.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
