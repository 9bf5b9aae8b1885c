/*
 * AIButton is a single-line, centered text button whose look comes from a style and size pair,
 * read from XML attributes in init or set later through setButtonStyle and setSizeStyle. applySize
 * and applyStyle only store values into fields. updateAppearance then pushes those fields into the
 * text appearance, text color, background, press animation and compound drawables, so it has to
 * run after either of them. onMeasure prefers the fixed size from the size tokens, and onLayout
 * recomputes the horizontal padding so that text and icons sit centered. A disabled button is
 * drawn at 40% alpha with an overlay.
 */
package com.edu.tutor.guix.button

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.edu.tutor.guix.R
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.PressAnimator
import com.edu.tutor.guix.style.RippleConfig
import com.edu.tutor.guix.style.ShapeConfig
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.style.addBackgroundDrawable
import com.edu.tutor.guix.style.setRippleBackground

/**
 * 通用按钮组件。
 * 通过 AIButtonStyle 和 AIButtonSize 枚举设置样式和尺寸。
 */
class AIButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    
    /**
     * Records which compound drawables are set, which decides how many icon widths onMeasure and
     * onLayout reserve; a circle button always uses NONE.
     */
    enum class DrawablePosition {
        NONE, LEFT, RIGHT, BOTH
    }
    
    private var animating: Boolean = false
    var strokeWidth: Float = 0.0f
    private var minTextWidth: Int = 0
    private var minTextHeight: Int = 0
    private var textSize: Float = 0.0f
    /**
     * When null, updateAppearance falls back to textColorDefault, which the style theme sets.
     */
    private var textColor: Int? = null
    private var textStyle: Int = 0
    /**
     * When non-null, updateBackground uses this drawable as it is and skips the shape and
     * state-list backgrounds.
     */
    private var background: Drawable? = null
    private var styleSpec: ButtonComponents? = null
    private var useCustomColors: Boolean = false
    private var customColorSpec: ShapeConfig? = null
    private var customFillColor: Int = 0
    private var customStrokeColor: Int = 0
    /**
     * A value of 1 turns on the press animation in startPulse; 2 uses the ripple built from
     * shadowSpec instead of the shape or state background.
     */
    private var stateMode: Int = 0
    private var style: AIButtonStyle? = null
    private var drawablePosition = DrawablePosition.NONE
    /**
     * Zero means "not set yet": setupDrawableSize then adopts the intrinsic size of the first
     * drawable it sees.
     */
    private var drawableWidth: Int = 0
    private var drawableHeight: Int = 0
    private var iconSpacing: Float = 0.0f
    private var leftDrawable: Drawable? = null
    private var rightDrawable: Drawable? = null
    private val textBounds = Rect()
    private var backgroundSpec = ShapeConfig()
    var fillColor: Int = 0
    var strokeColor: Int = 0
    var cornerRadius: Float = 0.0f
    private val shadowSpec = RippleConfig()
    private var shadowColor: Int = 0
    /**
     * -1 means no fixed size; onMeasure falls back to content size only when both fixedWidth and
     * fixedHeight are -1.
     */
    private var fixedWidth: Int = -1
    private var fixedHeight: Int = -1
    private var isCircle: Boolean = false
    private var centerContent: Boolean = false
    private var fillWidth: Boolean = false
    private var textAppearance: Int = 0
    private var textColorDefault: Int = 0
    private val disabledOverlay = OverlayDrawer()
    private val boundsF = RectF()
    
    /**
     * Defaults are set before initAttributes so that an XML style or size can overwrite them; the
     * corner radius of 8dp stays only when no size is applied.
     */
    init {
        this.fillColor = ColorResolver.resolveColor(2131099665)
        this.strokeColor = ColorResolver.resolveColor(2131099664)
        this.cornerRadius = UiUtils.dpToPxFloat(8)
        this.customFillColor = ColorResolver.resolveColor(2131099665)
        this.customStrokeColor = ColorResolver.resolveColor(2131099664)
        this.shadowColor = ColorResolver.resolveColor(2131099664)
        this.textAppearance = R.style.Typography_ContentHeavy
        this.textColorDefault = ColorResolver.resolveColor(2131099863)
        // initAttributes always ends with updateAppearance, so the view is fully styled by the end
        // of init even when attrs is null.
        initAttributes(context, attrs)
        gravity = Gravity.CENTER
        maxLines = 1
        includeFontPadding = false
    }
    
    /**
     * Size and style are read as enum ordinals from their styleable indices, defaulting to -1, and
     * mapped through ButtonEnumMapper.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.AIButton).apply {
                val size = getInt(6, -1)
                val style = getInt(7, -1)
                this@AIButton.style = ButtonEnumMapper.styleOf(style)
                // isCircle must be read before applySize, because applySize uses it to force width
                // to equal height and to choose icon size and spacing.
                isCircle = getBoolean(1, false)
                applySize(ButtonEnumMapper.sizeOf(size))
                applyStyle(this@AIButton.style!!)
                recycle()
            }
        }
        
        updateAppearance()
    }
    
    /**
     * Keeps the size so updateAppearance can reapply it after setCustomTextAppearance, which may
     * overwrite it.
     */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        this.textSize = size
    }
    
    private fun applySize(size: AIButtonSize) {
        val tokens = ButtonThemes.getTokensForSize(size)
        fixedWidth = tokens.getWidthPx(context)
        fixedHeight = tokens.getHeightPx(context)
        cornerRadius = tokens.getRadiusPx(context)
        textAppearance = tokens.getWidthRes()
        // For a circle the width is taken from the height, e.g. a 40px-high token gives a 40x40
        // button.
        if (isCircle) fixedWidth = fixedHeight
        drawableHeight = ButtonThemes.getSizeDimension(context, size, isCircle)
        drawableWidth = drawableHeight
        iconSpacing = ButtonThemes.getIconSpacing(size, isCircle).toFloat()
        minTextHeight = tokens.getSpacingPx(context)
        minTextWidth = minTextHeight
    }
    
    private fun applyStyle(style: AIButtonStyle) {
        val theme = ButtonThemes.getThemeForStyle(style)
        // The theme's normalColor becomes the default text color; an explicit textColor still
        // wins.
        textColorDefault = theme.normalColor
        
        val spec = ButtonThemes.createSpecForStyle(style)
        styleSpec = spec
        fillColor = spec.primary.centerColor
        strokeColor = spec.secondary.minHeight
        strokeWidth = spec.secondary.strokeWidth
    }
    
    /**
     * Order matters: the text appearance goes first so that the explicit size and color set
     * afterwards override it.
     */
    private fun updateAppearance() {
        setCustomTextAppearance(textAppearance)
        // textSize stays 0 until setTextSize is called, so by default the appearance's own size is
        // kept.
        if (textSize > 0) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        setTextColor(textColor ?: textColorDefault)
        setTypeface(typeface, textStyle)
        updateBackground()
        startPulse()
        updateDrawables()
    }
    
    fun setCustomTextAppearance(appearance: Int) {
        // setTextAppearance(int) needs API 23; below 23 no appearance is applied.
        if (Build.VERSION.SDK_INT >= 23) setTextAppearance(appearance)
    }
    
    /**
     * Copies the current fill, radius and stroke into backgroundSpec and shadowSpec;
     * customColorSpec is rebuilt only when useCustomColors is set, otherwise its last value,
     * possibly null, is passed on.
     */
    private fun updateBackground() {
        backgroundSpec.fillColor = fillColor
        backgroundSpec.cornerRadius = cornerRadius
        backgroundSpec.strokeColor = strokeColor
        backgroundSpec.strokeWidth = strokeWidth.toInt()
        if (useCustomColors) {
            customColorSpec = ShapeConfig().apply {
                fillColor = this@AIButton.customFillColor
                cornerRadius = this@AIButton.cornerRadius
                strokeColor = this@AIButton.customStrokeColor
                strokeWidth = this@AIButton.strokeWidth.toInt()
            }
        }
        
        shadowSpec.cachedColor = shadowColor
        shadowSpec.fillColor = fillColor
        shadowSpec.cornerRadius = cornerRadius
        shadowSpec.strokeColor = strokeColor
        shadowSpec.strokeWidth = strokeWidth.toInt()
        // Priority: an explicit background, then the pressed-state list from styleSpec, then the
        // plain shape background from addBackgroundDrawable; none of the last two runs when
        // stateMode is 2.
        background?.let { setBackground(it) } ?: run {
            if (stateMode != 2) {
                styleSpec?.let { spec ->
                     createStateBackground(spec)?.let {
                         setBackground(it)
                     } ?: addBackgroundDrawable(backgroundSpec, customColorSpec)
                } ?: addBackgroundDrawable(backgroundSpec, customColorSpec)
            }
        }
        
        // The ripple is applied after the branch above, so in mode 2 it is also set when an
        // explicit background was assigned.
        if (stateMode == 2) {
            setRippleBackground(shadowSpec)
        }
    }
    
    fun startPulse() {
        // Only the release scale and the animate flag are given; the rest keep their defaults
        if (stateMode == 1) PressAnimator.applyPressAnimation(
            this,
            releaseScale = 1.0f,
            animated = animating
        )
    }
    
    /**
     * Re-setting the drawables goes through the override below, which recomputes drawablePosition.
     */
    private fun updateDrawables() {
        setupDrawableSize(leftDrawable)
        setupDrawableSize(rightDrawable)
        setCompoundDrawables(leftDrawable, null, rightDrawable, null)
    }
    
    override fun setCompoundDrawables(
        left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?
    ) {
        this.leftDrawable = left
        this.rightDrawable = right
        drawablePosition = when {
            left != null && right != null -> DrawablePosition.BOTH
            left != null -> DrawablePosition.LEFT
            right != null -> DrawablePosition.RIGHT
            else -> DrawablePosition.NONE
        }
        // A circle ignores its icons for layout, so calculatePadding takes the circle branch.
        if (isCircle) drawablePosition = DrawablePosition.NONE
        super.setCompoundDrawables(left, top, right, bottom)
    }
    
    /**
     * Content size is text bounds plus icons, padding and twice the corner radius. Example: text
     * 60px, one left icon 16px, spacing 4, no padding, radius 8 gives a width of 60+20+0+16 = 96.
     * If either fixed value is set, both fixed values are used instead. AT_MOST becomes EXACTLY at
     * min(available, fixed); UNSPECIFIED becomes EXACTLY at fixed; EXACTLY passes through.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        getPaint().getTextBounds(getText().toString(), 0, getText().length, textBounds)
        val iconWidth = drawablePosition.let {
            // The sum is truncated before doubling, so 16 + 4.5 gives 20 * 2 = 40 for two icons.
            if (it == DrawablePosition.BOTH) (drawableWidth + iconSpacing).toInt() * 2
            else (drawableWidth + iconSpacing).toInt()
        }
        val paddingWidth = textBounds.width() + iconWidth + paddingStart + paddingEnd + (cornerRadius.toInt() * 2)
        val paddingHeight = textBounds.height() + paddingTop + paddingBottom + (cornerRadius.toInt() * 2)
        
        val fixedWidth = if (this.fixedWidth != -1 || this.fixedHeight != -1) this.fixedWidth else paddingWidth
        val fixedHeight = if (this.fixedWidth != -1 || this.fixedHeight != -1) this.fixedHeight else paddingHeight
        
        var newWidthSpec = widthMeasureSpec
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        when (widthMode) {
            MeasureSpec.AT_MOST -> newWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.min(
                    MeasureSpec.getSize(widthMeasureSpec),
                    fixedWidth
                ), MeasureSpec.EXACTLY
            )
            MeasureSpec.UNSPECIFIED -> newWidthSpec =
                MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY)
        }
        
        var newHeightSpec = heightMeasureSpec
        val heightMode = MeasureSpec.getMode(newHeightSpec)
        when (heightMode) {
            MeasureSpec.AT_MOST -> newHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.min(
                    MeasureSpec.getSize(newHeightSpec),
                    fixedHeight
                ), MeasureSpec.EXACTLY
            )
            MeasureSpec.UNSPECIFIED -> newHeightSpec =
                MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(newWidthSpec, newHeightSpec)
    }
    
    /**
     * Runs after the superclass layout, because it needs the final width to split the leftover
     * space around the content.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        getPaint().getTextBounds(getText().toString(), 0, getText().length, textBounds)
        val textWidth = textBounds.width()
        val drawableTotalWidth = drawablePosition.let {
            if (it == DrawablePosition.BOTH) (drawableWidth + iconSpacing) * 2
            else (drawableWidth + iconSpacing)
        }
        val contentWidth = textWidth + drawableTotalWidth + (cornerRadius.toInt() * 2)
        val pair = calculatePadding(contentWidth.toFloat())
        // A negative drawable padding pulls the icon in toward the text. Example: width 200,
        // content 96, radius 8, spacing 4 gives -(104)/2 - 8 + 4 = -56.
        setCompoundDrawablePadding(((-(width - contentWidth) / 2 - cornerRadius) + iconSpacing).toInt())
        setPadding(pair.first, getPaddingTop(), pair.second, getPaddingBottom())
    }
    
    /**
     * Returns the left and right padding. When centerContent is off, the split follows the icon
     * position. When centerContent and fillWidth are both set, half the leftover plus the radius
     * goes on the left. When only centerContent is set, the split is based on minTextWidth.
     */
    private fun calculatePadding(f: Float): Pair<Int, Int> {
        return if (!centerContent || fillWidth) {
            if (!centerContent) {
                drawablePosition.let {
                    when (it) {
                        // Example: width 200, content 96, radius 8 gives 104/2 + 8 = 60px of left
                        // padding.
                        DrawablePosition.LEFT -> (((width.toFloat() - f) / 2) + cornerRadius).toInt() to 0
                        DrawablePosition.RIGHT -> 0 to (((width.toFloat() - f) / 2) + cornerRadius).toInt()
                        DrawablePosition.BOTH -> ((this.width.toFloat() - f) / 2).toInt() to (((width.toFloat() - f) / 2)).toInt()
                        else -> isCircle.let {
                            // A circle without icons centers a drawable-sized area, e.g. width 48
                            // and drawableWidth 24 give 12 on the left.
                            if (it) (this.width - this.drawableWidth) / 2 to 0
                            else 0 to 0
                        }
                    }
                }
            } else
                (((width.toFloat() - f) / 2) + cornerRadius).toInt() to 0
        } else
            (width - minTextWidth) / 2 to 0
    }
    
    /**
     * The overlay is drawn after the text so that it covers it, sized to the background's bounds
     * copied through the reused textBounds.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isEnabled) {
            getBackground().copyBounds(textBounds)
            boundsF.set(textBounds)
            disabledOverlay.drawOverlay(canvas, boundsF, cornerRadius)
        }
    }
    
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setAlpha(if (enabled) 1.0f else 0.4f)
    }
    
    /**
     * Once a size is adopted, later drawables are forced to it; the left one is processed first,
     * so the right icon takes the left icon's size.
     */
    private fun setupDrawableSize(drawable: Drawable?) {
        if (drawable == null) return
        if (drawableWidth != 0 && drawableHeight != 0) {
            drawable.setBounds(0, 0, drawableWidth, drawableHeight)
        } else {
            drawableWidth = drawable.intrinsicWidth
            drawableHeight = drawable.intrinsicHeight
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }
    
    /**
     * The public setters re-run the whole updateAppearance chain, so the background and drawables
     * reflect the new values.
     */
    fun setButtonStyle(style: AIButtonStyle) {
        applyStyle(style)
        updateAppearance()
    }
    
    fun setSizeStyle(size: AIButtonSize) {
        applySize(size)
        updateAppearance()
    }

    /**
     * The lambda receives the pressed color as it; the result is used only when non-null,
     * otherwise updateBackground falls back to the plain shape.
     */
    private fun createStateBackground(spec: ButtonComponents): Drawable?  = spec.primary.ifStateSet{
        StateListDrawable().apply {
            val cornerRadius = this@AIButton.cornerRadius
            val normalFillColor = this@AIButton.fillColor
            val normalStrokeColor = this@AIButton.strokeColor
            val strokeWidth = this@AIButton.strokeWidth.toInt()
            
            // Pressed state
            addState(intArrayOf(android.R.attr.state_pressed), run {
                // 底层：常规填充色
                val rippleLayer = GradientDrawable().apply {
                    this.cornerRadius = cornerRadius
                    setColor(normalFillColor)
                    setStroke(strokeWidth, normalStrokeColor)
                }

                // 上层：按压颜色
                val outlineLayer = GradientDrawable().apply {
                    this.cornerRadius = cornerRadius
                    setColor(it)
                    setStroke(strokeWidth, normalStrokeColor)
                }

                // 使用 LayerDrawable 叠加两个图层
                LayerDrawable(arrayOf(rippleLayer, outlineLayer))
            })

            // 默认状态：保持原样
            addState(intArrayOf(), GradientDrawable().apply {
                this.cornerRadius = cornerRadius
                setColor(normalFillColor)
                setStroke(strokeWidth, normalStrokeColor)
            })
        }

    }
}
