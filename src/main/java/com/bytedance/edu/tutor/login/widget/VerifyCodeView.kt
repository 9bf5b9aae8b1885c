/*
 * Draws one box of a verification-code input: a centred TextView, a thin cursor bar right of it,
 * and a bottom line whose colour marks idle or active state. No children exist until setStyle gets
 * a non-null InputStyle, which rebuilds them and leaves the box idle. resetInput switches to the
 * active look with an optional blinking cursor, while setText, clear and hideCursor return to
 * idle. The blink runs on cursorAnimator, which is cancelled on detach and restarted on attach if
 * the cursor should still blink.
 */
package com.bytedance.edu.tutor.login.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.edu.tutor.login.R
import com.bytedance.edu.tutor.tools.DimensionUtils
import com.bytedance.frameworks.apm.trace.MethodCollector

class VerifyCodeView(
  context: Context?,
  attrs: AttributeSet?,
  defStyle: Int
) : RelativeLayout(context, attrs, defStyle) {
  constructor(context: Context?) : this(context, null)

  constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

  companion object {
    // Blinks the cursor: hidden during the first half of each animation cycle.
    private fun ValueAnimator.updateCursorColor(view: VerifyCodeView) {
      // With the linear interpolator, 600 ms duration and reversing repeats, the cursor is hidden
      // for the first 300 ms, then alternates 600 ms shown and 600 ms hidden. The !! calls rely on
      // setStyle having run before the animator starts.
      if (animatedFraction < 0.5) {
        view.cursorView!!.setBackgroundColor(Color.TRANSPARENT)
      } else {
        view.cursorView!!.setBackgroundColor(view.style!!.cursorColor)
      }
    }
  }

  /**
   * The view keeps this object by reference, so later edits to the line colours or cursor colour
   * take effect at the next state change or blink, while size and input type stay as applied in
   * setStyle.
   */
  class InputStyle {
    @JvmField
    var showCursor: Boolean = true
    @JvmField
    var cursorColor: Int = Color.rgb(51, 119, 255)
    /**
     * Applied in dip units by setStyle, not sp.
     */
    @JvmField
    var textSize: Int = 17
    @JvmField
    var textColor: Int = Color.rgb(20, 31, 51)
    @JvmField
    var idleLineColor: Int = Color.rgb(237, 237, 240)
    @JvmField
    var activeLineColor: Int = Color.rgb(51, 119, 255)
    @JvmField
    var errorColor: Int = Color.rgb(255, 91, 76)
    @JvmField
    var inputType: Int = 18
    /**
     * Null means no appearance resource is applied. Otherwise it is applied after the text colour
     * and size, so a resource that sets them takes precedence.
     */
    @JvmField
    var textAppearance: Int? = null
    @JvmField
    var flicker: Boolean = false

    init {
      MethodCollector.i(46171)
      MethodCollector.o(46171)
    }

    fun setShowCursor(value: Boolean): InputStyle {
      showCursor = value
      return this
    }

    fun setFlicker(value: Boolean): InputStyle {
      flicker = value
      return this
    }

    fun setCursorColor(value: Int): InputStyle {
      cursorColor = value
      return this
    }

    fun setTextSize(value: Int): InputStyle {
      textSize = value
      return this
    }

    fun setTextColor(value: Int): InputStyle {
      textColor = value
      return this
    }

    fun setIdleLineColor(value: Int): InputStyle {
      idleLineColor = value
      return this
    }

    fun setActiveLineColor(value: Int): InputStyle {
      activeLineColor = value
      return this
    }

    fun setErrorColor(value: Int): InputStyle {
      errorColor = value
      return this
    }

    fun setInputType(value: Int): InputStyle {
      inputType = value
      return this
    }

    fun setTextAppearance(value: Int?): InputStyle {
      textAppearance = value
      return this
    }
  }

  private var inputText: TextView? = null
  private var cursorView: View? = null
  private var bottomLine: View? = null
  /**
   * Only the animation fraction is read by the blink listener.
   */
  private val cursorAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
  private var style: InputStyle? = null

  init {
    // Runs after the property initialisers, so cursorAnimator already exists here.
    initAnimator()
  }

  private fun initAnimator() {
    cursorAnimator.run {
      repeatCount = ValueAnimator.INFINITE
      repeatMode = ValueAnimator.REVERSE
      duration = 600
      interpolator = LinearInterpolator()
      addUpdateListener { it.updateCursorColor(this@VerifyCodeView) }
    }
  }
  fun setStyle(style: InputStyle?) {
    // A null style is ignored and the current children stay in place.
    style?: return
    // Clearing first keeps repeated calls from stacking duplicate children.
    removeAllViews()
    this.style = style
    inputText = TextView(context)
    val lp1 = LayoutParams(
      LayoutParams.WRAP_CONTENT,
     LayoutParams.MATCH_PARENT
    )
    lp1.addRule(CENTER_IN_PARENT, TRUE)
    inputText?.setTextColor(style.textColor)
    inputText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize.toFloat())
    inputText?.gravity = Gravity.CENTER
    inputText?.id = R.id.inputText
    inputText?.inputType = style.inputType
    style.textAppearance?.also {
      inputText?.setTextAppearance(it)
    }
    addView(inputText, lp1)

    cursorView = View(context)
    val cp = LayoutParams(
      dpToPx(2f),
      LayoutParams.MATCH_PARENT
    )
    // The cursor is placed by the text's id, which is set above. Because the text is centred and
    // wraps its content, the cursor trails the last character.
    cp.addRule(RIGHT_OF, R.id.inputText)
    // The 15 dp margins make the bar shorter than the box height.
    cp.bottomMargin = dpToPx(15f)
    cp.topMargin = dpToPx(15f)
    cursorView?.setBackgroundColor(style.cursorColor)
    addView(cursorView, cp)

    bottomLine = View(context)
    val lp = LayoutParams(
      LayoutParams.MATCH_PARENT,
      dpToPx(1f)
    )
    lp.addRule(ALIGN_PARENT_BOTTOM)
    addView(bottomLine, lp)
    resetState()
  }

  fun resetInput() {
    // Throws if setStyle has never been called.
    if (style!!.showCursor) {
      cursorView?.apply {
        visibility = View.VISIBLE
        setCursorFlicker(style!!.flicker)
      }
    }
    inputText?.text = ""
    style?.activeLineColor?.let { bottomLine?.setBackgroundColor(it) }
  }

  fun setText(value: String?) {
    inputText?.text = value
    style?.idleLineColor?.let { bottomLine?.setBackgroundColor(it) }
    cursorView?.apply {
      visibility = GONE
      setCursorFlicker(false)
    }
  }

  fun clear() {
    resetState()
  }

  /**
   * Returns an empty string before setStyle has built the text view.
   */
  fun getText() = inputText?.text?.toString() ?: ""

  private fun resetState() {
    inputText?.run {
      text = ""
      // Restores the style's text colour, so the idle state shows the configured colour.
      setTextColor(style!!.textColor)
    }
    style?.idleLineColor?.let { bottomLine?.setBackgroundColor(it) }
    cursorView?.apply {
      visibility = GONE
      setCursorFlicker(false)
    }
  }

  private fun dpToPx(f: Float): Int {
    // Rounds to the nearest pixel. For example, at density 2.75, 2 dp gives 5.5 + 0.5 = 6 and 15
    // dp gives 41.25 + 0.5, which truncates to 41.
    return (f * context.resources.displayMetrics.density + 0.5f).toInt()
  }

  private fun getInputDrawable(): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.shape = GradientDrawable.LINE
    style?.idleLineColor?.let {
      drawable.setStroke(DimensionUtils.toPx(1.69f), it)
    }
    return drawable
  }

  /**
   * Cancelling leaves the cursor with whichever colour the last frame set.
   */
  private fun setCursorFlicker(z: Boolean) {
    if (z) {
      cursorAnimator.start()
    } else {
      cursorAnimator.cancel()
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The isStarted check keeps an already running blink from being restarted.
    if (cursorView?.visibility == View.VISIBLE && style?.flicker == true && !cursorAnimator.isStarted) {
      cursorAnimator.start()
    }
  }

  override fun onDetachedFromWindow() {
    // Stops the infinite animation so it does not keep updating a view that is off screen.
    cursorAnimator.cancel()
    super.onDetachedFromWindow()
  }

  fun hideCursor() {
    style?.idleLineColor?.let { bottomLine?.setBackgroundColor(it) }
    cursorView?.apply {
      visibility = GONE
      setCursorFlicker(false)
    }
  }
}
