/*
 * One cell of a code-entry row. applyConfig builds three children: a centered TextView, a thin
 * vertical cursor to its right and a 1dp bottom line. It then calls resetState to put them in the
 * idle state. The stored config supplies every color and is read again by text, clear, hideCursor,
 * reset and the cursor animator, so applyConfig must run first; reset's config!! throws otherwise.
 * reset marks the cell active with the focus-colored line and a visible cursor that may blink.
 * Setting text, clear and hideCursor all return it to the plain line with the cursor hidden.
 * InputConfig is a builder whose setters return itself for chaining.
 */
package com.bytedance.edu.tutor.login.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx

/**
 * 单个输入格子：居中的文字、闪烁的光标竖线和底线
 */
class CodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The three child views stay null until applyConfig creates them, so every method reaches them
     * through safe calls and does nothing to them before that.
     */
    private var dividerView: View? = null
    private var inputView: TextView? = null
    private var bottomLineView: View? = null
    /**
     * Only its animatedFraction is read; initCursorAnimator configures it from init, and
     * setCursorFlicker starts or cancels it.
     */
    private val cursorAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)


    var text: String
        get() {
            // Returns "" before applyConfig has created the TextView.
            return inputView?.text?.toString() ?: ""
        }
        set(value) {
            // Writing text also ends the active state: the line returns to bottomLineColor and the
            // cursor is hidden with its animator cancelled.
            inputView?.text = value
            config?.let {
                bottomLineView?.setBackgroundColor(it.bottomLineColor)
            }
            dividerView?.apply {
                visibility = View.GONE
                setCursorFlicker(false)
            }
        }

    fun clear() {
        resetState()
    }

    /**
     * Unlike hideCursor, this also empties the text and restores textColor. config!! cannot fail
     * here because inputView is only assigned in applyConfig after config is set.
     */
    private fun resetState() {
        inputView?.let {
            it.text = ""
            it.setTextColor(config!!.textColor)
        }
        config?.let {
            bottomLineView?.setBackgroundColor(it.bottomLineColor)
        }
        dividerView?.apply {
            visibility = View.GONE
            setCursorFlicker(false)
        }
    }

    /**
     * Same effect as setting text, but leaves the current characters in place.
     */
    fun hideCursor() {
        config?.let {
            bottomLineView?.setBackgroundColor(it.bottomLineColor)
        }
        dividerView?.apply {
            visibility = View.GONE
            setCursorFlicker(false)
        }
    }

    fun reset() {
        // Throws NullPointerException if applyConfig has not yet been called with a non-null
        // config.
        val configNotNull = config!!
        // With showDivider false the cursor keeps the GONE state left by the other methods, so
        // only the focus-colored line marks the cell as active.
        if (configNotNull.showDivider) {
            dividerView?.apply {
                visibility = View.VISIBLE
                setCursorFlicker(configNotNull.cursorBlink)
            }
        }
        inputView?.let {
            it.text = ""
        }
        config?.let {
            bottomLineView?.setBackgroundColor(it.focusLineColor)
        }
    }

    /**
     * A null config is ignored and the existing children and config stay as they were.
     */
    fun applyConfig(config: InputConfig?) {
        if (config == null) {
            return
        }
        // Clearing first means a second applyConfig replaces the children instead of stacking
        // another set.
        removeAllViews()
        this.config = config
        inputView = TextView(context).apply {
            // 在RelativeLayout中居中对齐
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                addRule(CENTER_IN_PARENT, TRUE)
            }
            setTextColor(config.textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.textSize.toFloat())
            gravity = Gravity.CENTER
            // The id is needed because the cursor view is placed with RIGHT_OF this id.
            id = R.id.input
            inputType = config.inputType
            // Applied last, so any attributes the style defines take precedence over the color and
            // size set above.
            config.textAppearance?.let {
                setTextAppearance(it)
            }
        }.also {
            addView(it)
        }
        // The cursor is 2dp wide and fills the height minus 15dp at top and bottom, sitting just
        // after the text.
        dividerView = View(context).apply {
            layoutParams = LayoutParams(
                dpToPx(2f),
                LayoutParams.MATCH_PARENT
            ).apply {
                addRule(RIGHT_OF, R.id.input)
                bottomMargin = dpToPx(15f)
                topMargin = dpToPx(15f)
            }
            setBackgroundColor(config.dividerColor)
        }.also {
            addView(it)
        }
        // No color is set here; resetState below gives it bottomLineColor.
        bottomLineView = View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(1f)
            ).apply {
                addRule(ALIGN_PARENT_BOTTOM)
            }
        }.also {
            addView(it)
        }
        resetState()
    }

    /**
     * Rounds to the nearest pixel, e.g. 2dp at density 2.75 gives 5.5 + 0.5 = 6.
     */
    private fun dpToPx(dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * start restarts the blink cycle each time; cancel stops the updates so the background keeps
     * the last color written.
     */
    private fun setCursorFlicker(blink: Boolean) {
        if (blink) {
            cursorAnimator.start()
        } else {
            cursorAnimator.cancel()
        }
    }

    private fun getInputDrawable(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.LINE
            config?.let {
                setStroke(1.69f.dpToPx(), it.bottomLineColor)
            }
        }
    }

    private fun initCursorAnimator() {
        cursorAnimator.apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 600
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Switching color at half the fraction gives a hard on/off blink rather than a
                // fade.
                if (it.animatedFraction < 0.5) {
                    dividerView!!.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    dividerView!!.setBackgroundColor(config!!.dividerColor)
                }
            }
        }
    }

    /**
     * Declared after the methods but initialized before init runs, because Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private var config: InputConfig? = null

    init {
        initCursorAnimator()
    }

    companion object

    /**
     * All properties have private setters, so only the chained set methods below change them;
     * unset values keep these defaults.
     */
    class InputConfig {
        var showDivider = true
            private set

        var cursorBlink = false
            private set

        // 定位竖线的颜色 #3377FF
        var dividerColor = Color.rgb(51, 119, 255)
            private set

        // 输入字符的大小
        var textSize = 17
            private set

        // 输入字符的颜色
        var textColor = Color.rgb(20, 31, 51)
            private set

        // 输入框底线颜色
        var bottomLineColor = Color.rgb(237, 237, 240)
            private set

        // 输入框激活时的底线颜色
        var focusLineColor = Color.rgb(51, 119, 255)
            private set

        //输入框错误时的颜色（这个不会在类里面用到，放这里先凑合到外面使用）
        var errorColor = Color.rgb(255, 91, 76)
            private set

        //输入框类型
        var inputType = (InputType.TYPE_CLASS_NUMBER
                or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            private set

        //样式
        var textAppearance: Int? = null
            private set


        fun setShowDivider(showDivider: Boolean): InputConfig {
            this.showDivider = showDivider
            return this
        }

        fun setCursorBlink(cursorBlink: Boolean): InputConfig {
            this.cursorBlink = cursorBlink
            return this
        }

        fun setDividerColor(dividerColor: Int): InputConfig {
            this.dividerColor = dividerColor
            return this
        }

        fun setTextSize(textSize: Int): InputConfig {
            this.textSize = textSize
            return this
        }

        fun setTextColor(textColor: Int): InputConfig {
            this.textColor = textColor
            return this
        }

        fun setBottomLineColor(bottomLineColor: Int): InputConfig {
            this.bottomLineColor = bottomLineColor
            return this
        }

        fun setFocusLineColor(focusLineColor: Int): InputConfig {
            this.focusLineColor = focusLineColor
            return this
        }

        fun setInputType(inputType: Int): InputConfig {
            this.inputType = inputType
            return this
        }

        fun setErrorColor(errorColor: Int): InputConfig {
            this.errorColor = errorColor
            return this
        }

        /**
         * Passing null makes applyConfig skip setTextAppearance.
         */
        fun setTextAppearance(textAppearance: Int?) : InputConfig {
            this.textAppearance = textAppearance
            return this
        }
    }

}
