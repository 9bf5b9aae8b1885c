/*
 * Shows a long-press voice input button whose size, margins, padding, mask and colors come from a
 * VoiceConfiguration, and whose label and background switch between a normal style, a countdown
 * style and a cancel style. configVoice applies the configuration; it runs again on inflation and,
 * after a configuration change, just before removeIt detaches the view. During a press the caller
 * passes touch positions to handleMove, remaining seconds to trySetTimeOut and the voice flag to
 * setVoiceState. reset puts the mode, the voice flag, the animation and the label back to their
 * starting state.
 */
package com.bytedance.edu.tutor.voice.input

import android.animation.Animator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

import com.bytedance.edu.tutor.platform_xspace.R
import com.bytedance.edu.tutor.platform_xspace.databinding.PanelLongPressInputVoiceViewLayoutBinding
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.calculatePadding
import com.edu.venus.ShapeRelativeLayout
import com.ss.android.agilelogger.ALog

/**
 * The configuration passed in is applied once in init and stored in currentConfig, which later
 * layout passes and styling all read.
 */
class VoiceLongPressInputView @JvmOverloads constructor(
    config: VoiceConfiguration,
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding by lazy { PanelLongPressInputVoiceViewLayoutBinding.inflate(LayoutInflater.from(context), this) }
    @JvmField
    var isConfigurationChanged = false
    private var curMode = LongPressButtonMode.NORMAL

    /**
     * Only one of these two is filled per configVoice call, depending on padAdjustType; both stay
     * null until the pad adapter runs.
     */
    private var padHorizontalMargin: Int? = null
    private var padHorizontalPadding: Int? = null

    /**
     * Which sides get the adapter value; both come from the same calculatePadding result.
     */
    private var adjustLeft = false
    private var adjustRight = false
    var uuid = ""

    /**
     * 用于记录倒计时剩余的时间
     */
    private var curLeftTime: Long = Long.MAX_VALUE

    /**
     * 当前是否有语音
     */
    private var curHasVoice = false

    /**
     * 是否展示了语音提示,区别于是否超时，这里只做样式上的区分
     */
    private var isTimeOut = false

    /**
     * 配置
     */
    @JvmField
    var currentConfig: VoiceConfiguration = VoiceConfiguration(true)

    /**
     * configVoice also calls removeIt, which returns early here because there is no parent yet.
     */
    init {
        clipChildren = false
        configVoice(config)
        binding.root.hide()
    }

    /**
     * Never intercepts, so child views keep getting the touch events of the press.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        configVoice(currentConfig)
    }

    /**
     * Fields not set in config leave the matching view attribute untouched, except for the mask,
     * which is shown or hidden only when showMask is true or false.
     */
    fun configVoice(config: VoiceConfiguration) {
        currentConfig = config
        if (config.enablePadAdapter == true) {
            config.padAdapterType?.let {
                if (config.padAdjustType == PadAdjustType.MARGIN) {
                    // Example: if calculatePadding gives padding 40 with left adjusted and right
                    // not, only the start side later receives the extra 40.
                    val (padding, al, ar) = calculatePadding(it)
                    padHorizontalMargin = padding
                    adjustLeft = al
                    adjustRight = ar
                } else {
                    val (padding, al, ar) = calculatePadding(it)
                    padHorizontalPadding = padding
                    adjustLeft = al
                    adjustRight = ar
                }
            }
        }

        with(binding) {
            if (config.showMask == true) {
                speakerFading.show()
                config.maskDrawable?.also {
                    binding.speakerFading.setBackgroundResource(it)
                }
                config.maskHeight?.also {
                    binding.speakerFading.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        height = it
                    }
                }
            } else if (config.showMask == false) {
                speakerFading.hide()
            }

            config.textBtnSpacing?.also {
                binding.longPressMsg.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = it
                }
            }

            config.radius?.also {
                longPressBg.apply {
                    modifyAttribute(cornerRadius = it)
                }
            }

            contentLayout.apply {
                // 内边距
                config.topPadding?.also {
                    setPaddings(top = it)
                }
                config.bottomPadding?.also {
                    setPaddings(bottom = it)
                }

                // && binds tighter than ||: the padding is applied if leftPadding is set, or if
                // there is adapter padding and the left side is adjusted. Example: leftPadding 16
                // plus adapter padding 40 gives 56.
                if (config.leftPadding != null || padHorizontalPadding != null && adjustLeft) {
                    setPaddings(
                        left = (config.leftPadding ?: 0) +
                            ((if (adjustLeft) padHorizontalPadding else 0) ?: 0)
                    )
                }
                // The adapter value is added only when adjustRight is set; otherwise the side just
                // gets rightPadding, or 0.
                if (config.rightPadding != null || padHorizontalPadding != null) {
                    setPaddings(
                        right = (config.rightPadding ?: 0) +
                            ((if (adjustRight) padHorizontalPadding else 0) ?: 0)
                    )
                }

                // 外边距
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // Margins are built the same way as the padding: configured margin plus the
                    // adapter margin on adjusted sides.
                    if (config.leftMargin != null || padHorizontalMargin != null) {
                        marginStart = (config.leftMargin ?: 0) +
                            ((if (adjustLeft) padHorizontalMargin else 0) ?: 0)
                    }
                    if (config.rightMargin != null || padHorizontalMargin != null) {
                        marginEnd = (config.rightMargin ?: 0) +
                            ((if (adjustRight) padHorizontalMargin else 0) ?: 0)
                    }
                    config.topMargin?.also {
                        setMargins(top = it)
                    }
                    config.bottomMargin?.also {
                        setMargins(bottom = it)
                    }

                    // A fixed size is applied only when both dimensions are given; one alone is
                    // ignored.
                    if (config.buttonHeight != null && config.buttonWidth != null) {
                        width = config.buttonWidth!!
                        height = config.buttonHeight!!
                    }
                }
            }
        }
        // With a parent and not visible, this detaches the view right after it is configured.
        removeIt()
    }

    fun isShowing(): Boolean {
        return visibility == VISIBLE
    }

    /**
     * The countdown is reset before switchButtonMode, so isTimeOut is recomputed before the label
     * is drawn. With no timeoutDurationMS, 57000 / 1000 gives 57 seconds, which is above the
     * default 10-second reminder, so the press text comes back.
     */
    fun reset() {
        cancelAnimation()
        curHasVoice = false
        curMode = LongPressButtonMode.NORMAL
        trySetTimeOut((currentConfig.timeoutDurationMS ?: 57000L) / 1000L)
        switchButtonMode()
        uuid = ""
    }

    private fun switchButtonMode() {
        // In NORMAL mode isTimeOut chooses between the countdown label (pre text, seconds left,
        // after text) and the press label; each color falls back to a resource color, and the
        // background falls back to a fixed color.
        if (curMode == LongPressButtonMode.NORMAL) {
            // 非取消状态，展示默认的文案和样式，以及超时动态类型
            binding.longPressMsg.apply {
                text =
                    if (isTimeOut) "${currentConfig.timeoutPreText ?: ""}${curLeftTime}${currentConfig.timeoutAfterText
                        ?: "s 后自动发送"}" else currentConfig.pressText ?: "松手发送，上移取消"
                setTextColor(if (isTimeOut) {
                    currentConfig.timeoutTextColor ?: ScreenUtils.getColor(context, R.color.calendar_month_title_blue_text)
                } else {
                    currentConfig.pressTextColor ?: ScreenUtils.getColor(context, R.color.calendar_month_title_text)
                })

                binding.longPressBg.apply {
                    modifyAttribute(fillColor = if (isTimeOut) {
                        currentConfig.timeoutBackgroundColor
                    } else {
                        currentConfig.pressBackgroundColor
                    } ?: Color.parseColor("#1AC87C"))
                }
            }

        } else if (curMode == LongPressButtonMode.CANCELABLE) {
            binding.longPressMsg.apply {
                text = currentConfig.cancelText ?: "松手取消"
                setTextColor(currentConfig.cancelTextColor ?: ScreenUtils.getColor(context, R.color.calendar_event_text))
                binding.longPressBg.apply {
                    modifyAttribute(fillColor = currentConfig.cancelBackgroundColor ?: Color.parseColor("#FA684B"))
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ALog.i("ASRInputManager", "onConfigurationChanged")
        isConfigurationChanged = true
    }

    /**
     * The mode is written and the style redrawn only when the zone changes, so moves inside one
     * zone leave the label alone.
     */
    fun handleMove(xy: Pair<Float, Float>) {
        if (shouldCancel(xy)) {
            if (curMode != LongPressButtonMode.CANCELABLE) {
                curMode = LongPressButtonMode.CANCELABLE
                switchButtonMode()
            }
        } else {
            // 切换回默认模式
            if (curMode != LongPressButtonMode.NORMAL) {
                curMode = LongPressButtonMode.NORMAL
                switchButtonMode()
            }
        }
    }

    /**
     * The view is detached only when it is not visible or force is true. Clearing the flag before
     * calling configVoice stops the nested removeIt call from running configVoice again.
     */
    fun removeIt(force: Boolean = false) {
        ALog.i("ASRInputManager", "removeIt:$force")
        if (parent == null || parent !is ViewGroup) {
            return
        }
        if (visibility != View.VISIBLE || force) {
            if (isConfigurationChanged) {
                isConfigurationChanged = false
                configVoice(currentConfig)
            }
            ALog.i("ASRInputManager", "removeIt:$force")
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    /**
     * @param xy -> 按压的坐标
     */
    fun shouldCancel(xy: Pair<Float, Float>): Boolean {
        // When cancelable is explicitly false, no position can cancel; a null value still allows
        // it.
        if (currentConfig.cancelable == false) {
            return false
        }
        val bounds = Rect()
        binding.longPressBg.getGlobalVisibleRect(bounds)
        val (_, y) = xy
        val topEdge = bounds.top
        // Until the background has a visible on-screen area the press cannot be cancelled.
        if (bounds.isEmpty) return false
        // Only the vertical position counts: with the background top at 1500, y = 1400 cancels and
        // y = 1600 does not.
        return y < topEdge
    }


    fun setVoiceState(curHasVoice: Boolean) {
        // Repeated calls with the same value are ignored, so the animation is not restarted on
        // every update.
        if (this.curHasVoice == curHasVoice) return
        this.curHasVoice = curHasVoice
        if (curHasVoice) {
            binding.lottieView.apply {
                // The listener is attached before the one-shot segment plays, so that its end
                // starts the looping segment.
                addAnimatorListener(loopAnimListener)
                setMinAndMaxFrame(0, 6)
                repeatCount = 0
                playAnimation()
            }
        } else {
            binding.lottieView.apply {
                // The listener is removed first, so the end of this single-frame play does not
                // start the loop again.
                removeAnimatorListener(loopAnimListener)
                setMinAndMaxFrame(0, 0)
                repeatCount = 0
                playAnimation()
            }
        }
    }

    /**
     * Each time a segment ends, this plays frames 7 to 122 with repeatCount -1, which repeats
     * without end.
     */
    private val loopAnimListener = object : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            binding.lottieView.apply {
                setMinAndMaxFrame(7, 122)
                repeatCount = -1
                playAnimation()
            }
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * The listener is removed before cancelling, so an end callback raised by the cancel cannot
     * restart the loop.
     */
    fun cancelAnimation() {
        binding.lottieView.apply {
            removeAnimatorListener(loopAnimListener)
            cancelAnimation()
        }
    }

    /**
     * The timer always runs for 57000 ms and ticks every second, but the remaining time is
     * measured against timeoutDurationMS.
     */
    fun createTimer(onTick: (Long) -> Unit, onFinish: () -> Unit): CountDownTimer {
        return object : CountDownTimer(57000L, 1000L) {
            override fun onTick(p0: Long) {
                // p0 is the time left on the timer, so this is the time elapsed. Example:
                // timeoutDurationMS 30000 and p0 30000 give 27000 elapsed and 3000 remaining.
                val calculate = 57000L - p0
                val remainingTime = ((currentConfig.timeoutDurationMS ?: 57000L) - calculate)
                // Remaining time under one second counts as finished: 500 / 1000 is 0, so onFinish
                // runs before the timer itself ends.
                if (remainingTime / 1000 <= 0) {
                    onFinish()
                } else {
                    onTick(remainingTime)
                }
            }

            override fun onFinish() {
                onFinish()
            }
        }
    }

    /**
     * curLeftTime is in seconds and is compared with timeoutReminderMS converted to seconds; with
     * the default of 10000 ms, values of 10 or less switch to the countdown style.
     */
    fun trySetTimeOut(curLeftTime: Long) {
        // 更新剩余的倒计时时间
        this.curLeftTime = curLeftTime
        if (curLeftTime <= (currentConfig.timeoutReminderMS ?: 10000L) / 1000L) {
            isTimeOut = true
            // In CANCELABLE mode only the state is recorded, so the cancel label stays;
            // switchButtonMode shows the countdown once the mode goes back to NORMAL.
            if (curMode == LongPressButtonMode.NORMAL) {
                binding.longPressMsg.apply {
                    text = "${currentConfig.timeoutPreText ?: ""}${curLeftTime}${currentConfig.timeoutAfterText
                        ?: "s 后自动发送"}"
                    setTextColor(currentConfig.timeoutTextColor
                        ?: ScreenUtils.getColor(context, R.color.calendar_month_title_blue_text))
                }
            }
        } else {
            isTimeOut = false
            if (curMode == LongPressButtonMode.NORMAL) {
                binding.longPressMsg.apply {
                    text = currentConfig.pressText ?: "松手发送，上移取消"
                    setTextColor(currentConfig.pressTextColor ?: ScreenUtils.getColor(context, R.color.calendar_month_title_text))
                }
            }
        }
    }

    private enum class LongPressButtonMode {
        NORMAL, CANCELABLE
    }

    fun isCanceling() = curMode == LongPressButtonMode.CANCELABLE

    fun hasCornerRadius() = currentConfig.radius != null

    fun isBtnFixSize() = currentConfig.buttonWidth != null && currentConfig.buttonHeight != null

    /**
     * The adapter values count as well, so these checks also see space added by the pad adapter
     * when no explicit value is set.
     */
    fun hasPadding() = currentConfig.topPadding != null || currentConfig.bottomPadding != null ||
        currentConfig.leftPadding != null || currentConfig.rightPadding != null || padHorizontalPadding != null

    fun hasMargin() = currentConfig.leftMargin != null || currentConfig.rightMargin != null ||
        currentConfig.topMargin != null || currentConfig.bottomMargin != null || padHorizontalMargin != null

}
