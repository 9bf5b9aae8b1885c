/*
 * A custom on/off switch view that fills a rounded track, draws a circular thumb that can carry a
 * short text, and changes state by tap or by drag. setupUI reads styled attributes into colors,
 * text, size and animation time; onMeasure supplies a default size, and onSizeChanged derives the
 * geometry and places the thumb at rest. One ValueAnimator drives every motion: animateChecked or
 * a start… method sets animateState, copies the drawn thumb into fromState and a target into
 * toState, updateAnimation interpolates between them, and onAnimationEnd advances animateState and
 * may flip checked and notify the listener. A press held 100 ms enters the pending-drag and then
 * the dragging state; a release within 300 ms toggles.
 */
package com.edu.tutor.guix.button

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.dpToPx
import com.edu.tutor.guix.style.dpToPxFloat

/**
 * Implements Checkable, so isChecked, setChecked and toggle form the public state API, while the
 * constructor runs setupUI once from init.
 */
class TutorSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Checkable {

    var needDrawWeakText: Boolean = false
    
    /**
     * The committed state, exposed as a Java field. During a SWITCH animation it still holds the
     * old value until onAnimationEnd flips it.
     */
    @JvmField
    var checked: Boolean = false
    
    /**
     * Set from attribute index 9 or setDisabled; while true, onTouchEvent and animateChecked clear
     * isEnabled before anything else runs.
     */
    private var disabled = false
    /**
     * Half the view height, used both as the track corner radius and as the inset of the thumb's
     * resting centers.
     */
    private var radius = 0f
    /**
     * Two dp smaller than radius, clamped at zero, which leaves a 2 dp ring of track around the
     * thumb.
     */
    private var thumbRadius = 0f
    private var viewHeight = 0f
    private var viewWidth = 0f
    /**
     * The offsets are always zero because padding is forced to zero, so right and bottom equal the
     * view's width and height.
     */
    private var offsetLeft = 0f
    private var offsetTop = 0f
    private var right = 0f
    private var bottom = 0f
    private var centerX = 0f
    private var centerY = 0f
    /**
     * Resting thumb centers. For a 40×24 dp view, radius is 12 dp, so uncheckedX is 12 dp and
     * checkedX is 28 dp.
     */
    private var uncheckedX = 0f
    private var checkedX = 0f
    /**
     * Stays false until the first onSizeChanged; before that, animateChecked flips checked at once
     * without animating.
     */
    private var sizeReady = false
    /**
     * True only while the listener callback runs; animateChecked throws if it is called in that
     * window.
     */
    private var switching = false
    private var checkedChangeListener: OnCheckedChangeListener? = null
    private var pressTime = 0L

    private var defaultColor = 0
    private var uncheckedThumbColor = 0
    private var checkedThumbColor = 0
    private var checkedTextColor = 0
    private var uncheckedTextColor = 0
    private var uncheckedTrackColor = 0
    private var checkedTrackColor = 0
    /**
     * Set on ACTION_DOWN and cleared on UP and CANCEL; startPendingDrag does nothing unless a
     * finger is still down.
     */
    private var touching = false

    private lateinit var trackPaint: Paint
    private lateinit var fillPaint: Paint
    /**
     * Stays null when the text attribute is empty, in which case drawThumb draws no text.
     */
    private var textPaint: Paint? = null
    private var textSize: Float? = null
    private var text: String? = null
    private var sizeAttr: Int? = null
    private var colorAttr: Int? = null

    /**
     * The single 0→1 animator shared by all transitions. Only animateState tells updateAnimation
     * and onAnimationEnd which transition is in progress.
     */
    private lateinit var animator: ValueAnimator
    /**
     * thumbState is what onDraw paints. fromState and toState are the endpoints of the current
     * animation and are overwritten whenever a new one starts.
     */
    private var thumbState = ViewState()
    private var fromState = ViewState()
    private var toState = ViewState()
    private val trackRect = RectF()
    private val argbEvaluator = ArgbEvaluator()
    /**
     * NONE means idle. The PENDING_* values and SWITCH mean the animator is moving the thumb, and
     * DRAGING means the thumb follows the finger.
     */
    var animateState = AnimateState.ANIMATE_STATE_NONE
    /**
     * Posted 100 ms after ACTION_DOWN, so a press held that long turns into a drag.
     */
    private val pressRunnable = Runnable { onPressTimeout() }

    init {
        setupUI(attrs)
    }

    private class ViewState {
        var position: Float = 0f
        var color: Int = 0

        fun copyFrom(other: ViewState) {
            position = other.position
            color = other.color
        }
    }

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(view: TutorSwitch, isChecked: Boolean)
    }

    /**
     * Any requested padding is replaced by zero, because onSizeChanged lays out the track over the
     * full view bounds.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(0, 0, 0, 0)
    }

    fun setupUI(attrs: AttributeSet?) {
        val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener { animation -> updateAnimation(this, animation) }
        val animatorListenerAdapter = object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {}
            // Advances the state machine once an animation finishes, and also when one is
            // cancelled, because ValueAnimator.cancel delivers onAnimationEnd as well.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                when (animateState) {
                    // When the pending-drag animation finishes, ACTION_MOVE starts recoloring the
                    // thumb and redrawing.
                    AnimateState.ANIMATE_STATE_PENDING_DRAG -> {
                        animateState = AnimateState.ANIMATE_STATE_DRAGING
                        postInvalidate()
                    }
                    AnimateState.ANIMATE_STATE_PENDING_RESET -> {
                        animateState = AnimateState.ANIMATE_STATE_NONE
                        postInvalidate()
                    }
                    // checked was already set on ACTION_UP, so here only idle is restored and the
                    // listener is told.
                    AnimateState.ANIMATE_STATE_PENDING_SETTLE -> {
                        animateState = AnimateState.ANIMATE_STATE_NONE
                        postInvalidate()
                        notifyCheckedChanged()
                    }
                    // The flip happens only at the end of the animation, so the listener always
                    // observes the new value.
                    AnimateState.ANIMATE_STATE_SWITCH -> {
                        checked = !checked
                        animateState = AnimateState.ANIMATE_STATE_NONE
                        postInvalidate()
                        notifyCheckedChanged()
                    }
                    else -> {}
                }
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {}
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        }

        // Styleable attribute ids of the switch, read below by index
        val typedArray = attrs?.let {
            // With null attrs no TypedArray exists, and every get…Attr helper below returns its
            // default. The index passed to each helper is a position in this id array.
            context.obtainStyledAttributes(
                it,
                intArrayOf(
                    2130969545, 2130969546, 2130969547, 2130969549, 2130969550, 2130969551, 2130969552,
                    2130969553, 2130969554, 2130969557, 2130969559, 2130969560, 2130969572, 2130969575,
                    2130969576, 2130969577, 2130969579, 2130969580, 2130969584, 2130969585, 2130969586,
                    2130969587, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597
                )
            )
        }

        disabled = typedArray.getBooleanAttr(9, false)
        colorAttr = typedArray.getIntAttr(8, SwitchColor.Custom.value)
        sizeAttr = typedArray.getIntAttr(17, SwitchSize.Custom.value)
        uncheckedThumbColor = if (disabled)
            typedArray.getColorAttr(22, ColorResolver.resolveColor(2131099857))
        else
            typedArray.getColorAttr(22, ColorResolver.resolveColor(2131099857))
        // When no thumb color is given, the default comes from defaultColorFor.
        checkedThumbColor = typedArray.getColorAttr(4, defaultColorFor(colorAttr))
        checkedTextColor = if (disabled)
            typedArray.getColorAttr(18, ColorResolver.resolveColor(2131099866))
        else
            typedArray.getColorAttr(18, ColorResolver.resolveColor(2131099866))
        uncheckedTextColor = if (disabled)
            typedArray.getColorAttr(21, ColorResolver.resolveColor(2131099866))
        else
            typedArray.getColorAttr(21, ColorResolver.resolveColor(2131099866))
        // An empty default means no textPaint is created further down.
        text = typedArray.getStringAttr(19, "")
        // getDimension yields pixels. Without the attribute the size follows sizeAttr; for
        // example, Medium gives 10 dp.
        textSize = typedArray.getFloatAttr(20, textSizeFor(sizeAttr))

        // This color is the fallback for both track colors and the initial trackPaint color.
        val whiteColor = typedArray.getColorAttr(2, Color.WHITE)
        uncheckedTrackColor = typedArray.getColorAttr(23, whiteColor)
        checkedTrackColor = typedArray.getColorAttr(5, whiteColor)

        // Duration in milliseconds for every transition, including the pending-drag delay before
        // dragging starts.
        val animateTime = typedArray.getIntAttr(10, 250)
        checked = typedArray.getBooleanAttr(3, false)
        defaultColor = typedArray.getColorAttr(0, ColorResolver.resolveColor(2131099864))
        // This is a safe call because typedArray is null when attrs is null.
        typedArray?.recycle()

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        if (text != "") {
            this.textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textAlign = Paint.Align.CENTER
                textSize = this@TutorSwitch.textSize ?: 11.dpToPxFloat()
            }
        }
        trackPaint.color = whiteColor
        thumbState = ViewState()
        fromState = ViewState()
        toState = ViewState()
        // The animator emits progress from 0 to 1, and each transition maps that progress onto its
        // own fromState→toState pair.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animateTime.toLong()
            repeatCount = 0
            addUpdateListener(animatorUpdateListener)
            addListener(animatorListenerAdapter)
        }
        // Made clickable through super, since touch handling lives in onTouchEvent rather than in
        // click listeners.
        super.setClickable(true)
        setPadding(0, 0, 0, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    /**
     * wrap_content or an unconstrained parent gets the exact default size for sizeAttr; for
     * example, Medium gives 32×20 dp. EXACTLY specs pass through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val resolvedWidthSpec = if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED)
            MeasureSpec.makeMeasureSpec(sizeFor(sizeAttr).first, MeasureSpec.EXACTLY)
        else widthMeasureSpec
        val resolvedHeightSpec = if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED)
            MeasureSpec.makeMeasureSpec(sizeFor(sizeAttr).second, MeasureSpec.EXACTLY)
        else heightMeasureSpec
        super.onMeasure(resolvedWidthSpec, resolvedHeightSpec)
    }

    /**
     * Recomputes all geometry from the new size. The thumb snaps to its resting place without
     * animating, and this also sets the paint colors for the current state.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h.toFloat()
        viewWidth = w.toFloat()
        radius = viewHeight * 0.5f
        // For a 24 dp height the thumb radius is 12 − 2 = 10 dp. Views shorter than 4 dp get a
        // zero radius.
        thumbRadius = viewHeight * 0.5f - 2.dpToPxFloat()
        if (thumbRadius < 0f) {
            thumbRadius = 0f
        }
        offsetLeft = 0f + 0f
        offsetTop = 0f + 0f
        right = offsetLeft + viewWidth
        bottom = offsetTop + viewHeight
        centerX = (offsetLeft + right) * 0.5f
        centerY = (offsetTop + bottom) * 0.5f
        // Thumb centers at both ends of the track
        uncheckedX = offsetLeft + radius
        checkedX = right - radius
        if (isChecked()) {
            setCheckedViewState(thumbState)
        } else {
            setUncheckViewState(thumbState)
        }
        // From here on, state changes animate instead of flipping immediately.
        sizeReady = true
        postInvalidate()
    }

    /**
     * Writes the target thumb color and position into state, but sets the shared trackPaint and
     * textPaint colors at once. Those colors therefore jump at the start of an animation while the
     * thumb's own value interpolates.
     */
    private fun setUncheckViewState(state: ViewState) {
        state.color = uncheckedThumbColor
        state.position = uncheckedX
        trackPaint.color = uncheckedTrackColor
        textPaint?.color = uncheckedTextColor
    }

    private fun setCheckedViewState(state: ViewState) {
        state.color = checkedThumbColor
        state.position = checkedX
        trackPaint.color = checkedTrackColor
        textPaint?.color = checkedTextColor
    }

    /**
     * The track round rect is filled with thumbState.color, and the thumb circle is drawn with
     * trackPaint. The thumb moves by redrawing at thumbState.position.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = thumbState.color
        drawTrack(canvas, offsetLeft, offsetTop, right, bottom, radius, fillPaint)
        drawThumb(canvas, thumbState.position, centerY)
    }

    /**
     * API 21 and later use the float overload. Older versions reuse trackRect so that no RectF is
     * allocated per frame.
     */
    private fun drawTrack(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        cornerRadius: Float,
        paint: Paint
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint)
        } else {
            trackRect.set(left, top, right, bottom)
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint)
        }
    }

    private fun drawThumb(canvas: Canvas, x: Float, y: Float) {
        canvas.drawCircle(x, y, thumbRadius, trackPaint)
        textPaint?.fontMetrics?.let { metrics ->
            // Baseline offset that centers the text vertically on the thumb
            val verticalOffset = (metrics.descent - metrics.ascent) / 2 - metrics.descent
            // Example: with ascent −10 and descent 3, the offset is 13/2 − 3 = 3.5, so the
            // baseline sits 3.5 px below the thumb center and the glyph box is centered on it.
            val verticalPos = y + verticalOffset
            textPaint?.let { paint ->
                canvas.drawText(text ?: "", x, verticalPos, paint)
            }
        }
    }

    private fun getPaint(): Paint {
        return textPaint ?: Paint().apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = 10.dpToPxFloat()
            typeface = android.graphics.Typeface.DEFAULT_BOLD
        }.also { textPaint = it }
    }

    override fun setChecked(checkedValue: Boolean) {
        // Setting the current or pending value only redraws and never notifies.
        val pendingChecked = if (animateState == AnimateState.ANIMATE_STATE_SWITCH && animator.isRunning) !checked else isChecked()
        if (checkedValue == pendingChecked) {
            postInvalidate()
            return
        }
        // notifyListener only matters before layout. Once sizeReady is true, onAnimationEnd
        // notifies after any SWITCH.
        animateChecked(false)
    }

    /**
     * Fades the view and syncs isEnabled; touches and toggles are blocked through isEnabled checks.
     */
    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
        alpha = if (disabled) 0.4f else 1.0f
        isEnabled = !disabled
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * Calls animateChecked with notifyListener true, so the listener is also told when the switch
     * flips before layout.
     */
    override fun toggle() {
        animateChecked(true)
    }

    private fun animateChecked(notifyListener: Boolean) {
        // A disabled switch clears isEnabled and returns on the next check.
        if (disabled) {
            setEnabled(false)
        }
        if (!isEnabled) return
        // Reentrancy guard: changing the state from inside onCheckedChanged throws instead of
        // starting a nested switch.
        if (switching) {
            throw RuntimeException("should NOT switch the state in method: [onCheckedChanged]!")
        }
        if (!sizeReady) {
            checked = !checked
            if (notifyListener) {
                notifyCheckedChanged()
            }
            return
        }
        // Cancelling runs onAnimationEnd with the old animateState. A running SWITCH therefore
        // commits its flip and notifies before the new one is set up.
        if (animator.isRunning) {
            animator.cancel()
        }
        animateState = AnimateState.ANIMATE_STATE_SWITCH
        // The animation starts from the thumb as it is drawn now, so a switch reversed midway
        // continues from its current position.
        fromState.copyFrom(thumbState)
        if (isChecked()) {
            setUncheckViewState(toState)
        } else {
            setCheckedViewState(toState)
        }
        animator.start()
    }

    /**
     * switching is set only when a listener exists, and it is cleared after the callback returns.
     */
    fun notifyCheckedChanged() {
        checkedChangeListener?.apply {
            switching = true
            onCheckedChanged(this@TutorSwitch, isChecked())
        }
        switching = false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled switch clears isEnabled on touch; setDisabled(false) enables it again.
        if (disabled) isEnabled = false
        if (!isEnabled) return false

        when (event.actionMasked) {
            // Each press restarts the 100 ms timer that may begin a drag.
            MotionEvent.ACTION_DOWN -> {
                touching = true
                pressTime = System.currentTimeMillis()
                removeCallbacks(pressRunnable)
                postDelayed(pressRunnable, 100L)
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                // While a pending animation runs, updateAnimation overwrites this position on each
                // frame, and no redraw is requested here.
                if (isPending()) {
                    // The finger's fraction across the full width maps onto the thumb's travel.
                    // For example, x at 75% of the width puts the thumb 75% of the way from
                    // uncheckedX to checkedX.
                    val ratio = Math.max(0f, Math.min(1f, x / width))
                    thumbState.position = uncheckedX + (checkedX - uncheckedX) * ratio
                } else if (isDragging()) {
                    val ratio = Math.max(0f, Math.min(1f, x / width))
                    thumbState.position = uncheckedX + (checkedX - uncheckedX) * ratio
                    thumbState.color = argbEvaluator.evaluate(ratio, uncheckedThumbColor, checkedThumbColor) as Int
                    postInvalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                touching = false
                removeCallbacks(pressRunnable)
                val elapsed = System.currentTimeMillis() - pressTime
                // Any release within 300 ms counts as a tap and toggles, even if the drag state
                // was reached.
                if (elapsed <= 300L) {
                    toggle()
                } else if (isDragging()) {
                    val ratio = Math.max(0f, Math.min(1f, event.x / width))
                    // Example: releasing at 60% of the width gives ratio 0.6, which is right of
                    // center and means checked.
                    val isHalfRight = ratio > 0.5f
                    // A release on the current side animates back to rest. Otherwise checked is
                    // committed now, and the settle animation notifies when it finishes.
                    if (isHalfRight == isChecked()) {
                        startPendingReset()
                    } else {
                        checked = isHalfRight
                        startPendingSettle()
                    }
                } else if (isPending()) {
                    startPendingReset()
                }
            }
            // A cancelled gesture never changes checked; the thumb only returns to its resting
            // side.
            MotionEvent.ACTION_CANCEL -> {
                touching = false
                removeCallbacks(pressRunnable)
                if (isPending() || isDragging()) {
                    startPendingReset()
                }
            }
        }
        return true
    }

    /**
     * Starts the drag sequence only if no other transition is running when the press timer fires.
     */
    private fun onPressTimeout() {
        if (!isAnimating()) {
            startPendingDrag()
        }
    }

    private fun isAnimating(): Boolean = animateState != AnimateState.ANIMATE_STATE_NONE

    private fun isPending(): Boolean = animateState == AnimateState.ANIMATE_STATE_PENDING_DRAG ||
            animateState == AnimateState.ANIMATE_STATE_PENDING_RESET

    private fun isDragging(): Boolean = animateState == AnimateState.ANIMATE_STATE_DRAGING

    /**
     * Animates the thumb from where it is to the resting position of the current state. When that
     * animation ends, the state becomes DRAGING.
     */
    private fun startPendingDrag() {
        if (isAnimating() || !touching) return
        if (animator.isRunning) {
            animator.cancel()
        }
        animateState = AnimateState.ANIMATE_STATE_PENDING_DRAG
        fromState.copyFrom(thumbState)
        toState.copyFrom(thumbState)
        if (isChecked()) {
            toState.color = checkedThumbColor
            toState.position = checkedX
        } else {
            toState.color = uncheckedThumbColor
            toState.position = uncheckedX
        }
        animator.start()
    }

    /**
     * Only a drag or pending gesture can be reset. The thumb animates back to the side matching
     * checked.
     */
    private fun startPendingReset() {
        if (!isDragging() && !isPending()) return
        if (animator.isRunning) {
            animator.cancel()
        }
        animateState = AnimateState.ANIMATE_STATE_PENDING_RESET
        fromState.copyFrom(thumbState)
        if (isChecked()) {
            setCheckedViewState(toState)
        } else {
            setUncheckViewState(toState)
        }
        animator.start()
    }

    /**
     * The caller has already set checked, so the target is the resting state for the new value.
     */
    private fun startPendingSettle() {
        if (animator.isRunning) {
            animator.cancel()
        }
        animateState = AnimateState.ANIMATE_STATE_PENDING_SETTLE
        fromState.copyFrom(thumbState)
        if (isChecked()) {
            setCheckedViewState(toState)
        } else {
            setUncheckViewState(toState)
        }
        animator.start()
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        checkedChangeListener = listener
    }

    /**
     * Listeners are dropped, so taps reach only toggle in onTouchEvent.
     */
    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        // No-op
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // No-op
    }

    companion object {
        /**
         * Pending states interpolate color between the endpoints by progress. SWITCH derives color
         * from the position fraction instead; for example, a position of 20 dp on a 12–28 dp
         * travel gives 0.5, so color always matches position, even when a switch is reversed
         * midway.
         */
        private fun updateAnimation(target: TutorSwitch, animation: ValueAnimator) {
            val progress = animation.animatedValue as Float
            when (target.animateState) {
                AnimateState.ANIMATE_STATE_PENDING_DRAG,
                AnimateState.ANIMATE_STATE_PENDING_RESET,
                AnimateState.ANIMATE_STATE_PENDING_SETTLE -> {
                    target.thumbState.position = target.fromState.position + (target.toState.position - target.fromState.position) * progress
                    target.thumbState.color = target.argbEvaluator.evaluate(progress, target.fromState.color, target.toState.color) as Int
                }
                AnimateState.ANIMATE_STATE_SWITCH -> {
                    target.thumbState.position = target.fromState.position + (target.toState.position - target.fromState.position) * progress
                    val positionFraction = (target.thumbState.position - target.uncheckedX) / (target.checkedX - target.uncheckedX)
                    target.thumbState.color = target.argbEvaluator.evaluate(positionFraction, target.uncheckedThumbColor, target.checkedThumbColor) as Int
                }
                else -> {}
            }
            target.postInvalidate()
        }

        private fun defaultColorFor(attr: Int?): Int {
            return ColorResolver.resolveColor(2131100024)
        }

        /**
         * Custom, null or unknown sizes fall back to 10 dp.
         */
        private fun textSizeFor(sizeAttr: Int?): Float {
            return when (sizeAttr) {
                SwitchSize.Large.value -> 12.dpToPxFloat()
                SwitchSize.Medium.value -> 10.dpToPxFloat()
                SwitchSize.Small.value -> 7.dpToPxFloat()
                else -> 10.dpToPxFloat()
            }
        }

        /**
         * Pixel sizes are computed once, when the companion object initializes.
         */
        private val LARGE_WIDTH = 40.dpToPx()
        private val LARGE_HEIGHT = 24.dpToPx()
        private val MEDIUM_WIDTH = 32.dpToPx()
        private val MEDIUM_HEIGHT = 20.dpToPx()
        private val SMALL_WIDTH = 24.dpToPx()
        private val SMALL_HEIGHT = 14.dpToPx()

        /**
         * Returns width to height. Custom and unknown values use the large size.
         */
        private fun sizeFor(sizeAttr: Int?): Pair<Int, Int> {
            return when (sizeAttr) {
                SwitchSize.Large.value -> LARGE_WIDTH to LARGE_HEIGHT
                SwitchSize.Medium.value -> MEDIUM_WIDTH to MEDIUM_HEIGHT
                SwitchSize.Small.value -> SMALL_WIDTH to SMALL_HEIGHT
                else -> LARGE_WIDTH to LARGE_HEIGHT
            }
        }

        /**
         * Each helper returns the default when the TypedArray is null or the attribute is absent.
         */
        fun TypedArray?.getIntAttr(index: Int, defaultValue: Int): Int = this?.getInt(index, defaultValue) ?: defaultValue
        fun TypedArray?.getColorAttr(index: Int, defaultValue: Int): Int = this?.getColor(index, defaultValue) ?: defaultValue
        fun TypedArray?.getBooleanAttr(index: Int, defaultValue: Boolean): Boolean = this?.getBoolean(index, defaultValue) ?: defaultValue
        /**
         * getString returns null for an absent attribute, so the default is applied.
         */
        fun TypedArray?.getStringAttr(index: Int, defaultValue: String): String = this?.getString(index) ?: defaultValue
        fun TypedArray?.getFloatAttr(index: Int, defaultValue: Float): Float = this?.getDimension(index, defaultValue) ?: defaultValue
    }
}
