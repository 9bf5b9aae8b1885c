/*
 * A styled Android text button that builds its padding, colors, corner radius, icons and pressed
 * or ripple background from XML attributes, size and style presets in ButtonThemes2, and later
 * setter calls. Construction runs initAttributes from init: it reads the attributes, applies the
 * size preset and then the style preset, lets explicit attributes override both, and ends in
 * applyAppearance. The public setters change a field and then rerun updateBackground or
 * applyAppearance. onMeasure, onLayout and computeContentOffsets share the text bounds, icon size,
 * icon spacing and corner radius to size the view and to shift its left and right padding. When
 * disabled, the view dims itself and paints an overlay, and startLoading disables it for a set
 * time.
 */
package com.edu.tutor.guix.button

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.util.getFloatAttr
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.RippleConfig
import com.edu.tutor.guix.style.ShapeConfig
import com.edu.tutor.guix.style.applyPressAnimation
import com.edu.tutor.guix.style.dpToPx
import com.edu.tutor.guix.style.addBackgroundDrawable
import com.edu.tutor.guix.style.setRippleBackground
import kotlin.math.min

class TutorButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Both parsers index into the enum's declaration order, so the XML enum values must follow the
     * order of TutorButtonSize and TutorButtonStyle; for example, size index 3 gives Small.
     */
    companion object {
        /** Maps the XML size index to a size; an unset or unknown index gives Medium. */
        internal fun parseButtonSize(index: Int): TutorButtonSize =
            TutorButtonSize.values().getOrElse(index) { TutorButtonSize.Medium }

        /** Maps the XML style index to a style; an unset or unknown index gives Main. */
        internal fun parseButtonStyle(index: Int): TutorButtonStyle =
            TutorButtonStyle.values().getOrElse(index) { TutorButtonStyle.Main }
    }

    /**
     * Set only in setCompoundDrawables from which drawables are non-null; BOTH makes measuring and
     * layout count two icon slots instead of one.
     */
    enum class DrawablePosition { NONE, LEFT, RIGHT, BOTH }

    // 基础属性配置
    var strokeWidth: Float = 0f
    private var bgColor: Int = ColorResolver.resolveColor(2131099665)
    private var strokeCol: Int = ColorResolver.resolveColor(2131099664)
    private var pressBgColor: Int = ColorResolver.resolveColor(2131099665)
    private var pressStrokeCol: Int = ColorResolver.resolveColor(2131099664)
    /**
     * This default is overwritten first by applySize and then by a nonzero XML radius, so the XML
     * value wins over the size preset.
     */
    private var cornerRad: Float = 8.dpToPx().toFloat()

    // 视觉样式配置
    var style: TutorButtonStyle? = null
    private var normalVisual: ShapeConfig = ShapeConfig()
    private var pressedVisual: ShapeConfig? = null

    // 尺寸配置
    private var padHorizontal: Int = -1
    /**
     * Both start at -1, which onMeasure reads as no preset; once applySize or setCustomHeight sets
     * either one, onMeasure takes the view size from these fields instead of from the content.
     */
    private var padVertical: Int = -1

    // 文本配置
    private var textColor: Int? = null
    /**
     * Zero means unset, and applyAppearance only forces a size when this is above zero.
     */
    private var txtSize: Float = 0f
    private var txtStyle: Int = Typeface.NORMAL
    /**
     * Replaced by the size preset in applySize and applied by setCustomTextAppearance at the start
     * of applyAppearance.
     */
    private var textAppearance: Int = 2131951871
    private var originalText: String = ""

    // 特殊功能配置
    private var disabledOverlay: OverlayDrawer = OverlayDrawer()

    private val mLoadingDrawable: RotateDrawable by lazy {
        RotateDrawable().apply {
            val loadingRes =
                if (style != TutorButtonStyle.Warning && style != TutorButtonStyle.Main) {
                    2131231277
                } else {
                    2131231280
                }
            pivotX = 0.5f
            isPivotXRelative = true
            pivotY = 0.5f
            isPivotYRelative = true
            fromDegrees = 0f
            toDegrees = 720f

            drawable = ContextCompat.getDrawable(context, loadingRes)
        }
    }


    //==================== 公共方法 ====================
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // Recording the size means a later applyAppearance puts it back on top of the text
        // appearance it reapplies.
        txtSize = size
    }



    //==================== 核心逻辑 ====================
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // With no attributes, nothing is read and no size or style preset is applied, so the
        // fields keep their declared defaults and only applyAppearance runs.
        attrs?.let {
            // The indices passed to the getters below are positions in this array, so reordering
            // it changes which value each call reads.
            val typedArray = context.obtainStyledAttributes(
                it,
                intArrayOf(
                    android.R.attr.textSize,
                    2130969887,
                    2130969888,
                    2130969889,
                    2130969890,
                    2130969891,
                    2130969892,
                    2130969895,
                    2130969896,
                    2130969897,
                    2130969898,
                    2130969899,
                    2130969900,
                    2130969901,
                    2130969902,
                    2130969903,
                    2130969904,
                    2130969905,
                    2130969906,
                    2130969907,
                    2130969908,
                )
            )

            // 解析字体大小
            txtSize = typedArray.getFloatAttr(0, 0f)
            // 解析尺寸样式
            val buttonSize = parseButtonSize(typedArray.getInt(17, -1))
            // 解析按钮样式
            val buttonStyle = parseButtonStyle(typedArray.getInt(18, -1))
            style = buttonStyle
            // iconOnly must be set before applySize, because applySize reads it to choose padding,
            // icon size and icon gap.
            iconOnly = typedArray.getBoolean(11, false)
            // Size and then style are applied before the explicit attributes below, so any
            // attribute that is given overrides the preset values.
            applySize(buttonSize)
            applyStyle(buttonStyle)

            // 背景色解析
            val defaultBgColor = ColorResolver.resolveColor(2131099664)
            val bgColor1 = typedArray.getColor(3, defaultBgColor)
            // A color equal to the default counts as not given; for example, an XML background
            // equal to it leaves the style preset's bgColor in place.
            if (bgColor1 != defaultBgColor) bgColor = bgColor1

            // 获取文本颜色
            val textColor1 = typedArray.getColor(19, defaultBgColor)
            // textColor stays null unless it is set here, and applyAppearance then falls back to
            // the style's txtColor.
            if (textColor1 != defaultBgColor) {
                textColor = textColor1
            }

            // 文本样式
            txtStyle = typedArray.getInt(20, Typeface.NORMAL)

            // 描边色解析
            val strokeCol1 = typedArray.getColor(1, defaultBgColor)
            if (strokeCol1 != defaultBgColor) strokeCol = strokeCol1
            val pressBgColor1 = typedArray.getColor(14, defaultBgColor)
            if (pressBgColor1 != defaultBgColor) {
                // Only an explicit pressed color turns on the separate pressed shape in
                // updateBackground.
                hasPressedColor = true
                pressBgColor = pressBgColor1
            }

            // With no pressed stroke attribute, this takes the raw stroke value read above.
            pressStrokeCol = typedArray.getColor(13, strokeCol1)

            // 描边宽度解析
            val strokeWidth1 = typedArray.getDimension(2, 0f)
            // Zero counts as unset for the stroke width, radius, icon sizes and icon gap alike, so
            // none of them can be set to 0 from XML.
            if (strokeWidth1 != 0f) {
                strokeWidth = strokeWidth1
            }
            // 圆角解析
            val radius = typedArray.getDimension(5, 0f)
            if (radius != 0f) {
                cornerRad = radius
            }

            // 自定义背景解析
            customBgDrawable = typedArray.getDrawable(6)


            // 动画类型解析
            animationType = typedArray.getInt(4, 1)

            // 图标样式解析
            iconColor = typedArray.getColor(16, defaultBgColor)
            leftDrawable = typedArray.getDrawable(12)
            rightDrawable = typedArray.getDrawable(15)

            val minImgWidth = typedArray.getDimension(9, 0f)
            val minImgHeight = typedArray.getDimension(7, 0f)
            if (minImgWidth != 0f) {
                minIconWidth = minImgWidth.toInt()
            }
            if (minImgHeight != 0f) {
                minIconHeight = minImgHeight.toInt()
            }

            val iconPadding = typedArray.getDimension(8, 0f)
            if (iconPadding != 0f) {
                iconSpacing = iconPadding
            }

            // 按压动画解析
            animateOnPress = typedArray.getBoolean(10, false)

            typedArray.recycle()
        }

        // Runs whether or not attributes were given, so every instance gets its text appearance,
        // colors, background, animation and icon bounds.
        applyAppearance()
    }

    /**
     * Sets fields only and does not redraw, so callers follow it with applyAppearance, as
     * setSizeStyle does.
     */
    private fun applySize(size: TutorButtonSize) {
        val dim = ButtonThemes2.getDimens(size)

        padHorizontal = dim.getHorizontalPadding(context)
        padVertical = dim.getVerticalPadding(context)
        cornerRad = dim.getStrokeWidth(context)
        textAppearance = dim.getTextAppearance()
        // An icon-only button uses the vertical value for both paddings.
        padHorizontal = if (iconOnly) {
            padVertical
        } else {
            padHorizontal
        }
        minIconWidth = ButtonThemes2.getButtonSpacing(context, size, iconOnly)
        // The preset icon size is square; while both values are nonzero, setupDrawableSize uses
        // them as fixed icon bounds.
        minIconHeight = minIconWidth
        iconSpacing = ButtonThemes2.getIconGap(size, iconOnly).toFloat()
        defIconWidth = dim.getIconPadding(context)
        defIconHeight = defIconWidth
    }

    /**
     * Storing the bundle in styleSpec makes updateBackground try createBackground first; like
     * applySize, this only sets fields.
     */
    private fun applyStyle(style: TutorButtonStyle) {
        val colorScheme = ButtonThemes2.getColorSet(style)
        txtColor = colorScheme.backgroundColor

        // set button style component
        val bundle = ButtonThemes2.getStyle(style)
        styleSpec = bundle

        bgColor = bundle.colors.centerColor
        strokeCol = bundle.sizes.minHeight
        strokeWidth = bundle.sizes.strokeWidth.toFloat()
    }

    private fun applyAppearance() {
        // The text appearance goes first because it can set size and color, which the next two
        // lines then override.
        setCustomTextAppearance(textAppearance)
        // Calling super keeps txtSize unchanged, and the size is applied in pixels.
        if (txtSize > 0) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize)
        setTextColor(textColor ?: txtColor)
        setTypeface(typeface, txtStyle)
        updateBackground()
        applyAnimation()
        // Icons are sized last, after the size preset has set minIconWidth and minIconHeight.
        applyDrawableSizes()
    }

    /**
     * Refreshes the three shape configs from the current fields, then picks one background: a
     * custom drawable if set, else, unless animationType is 2, the style bundle's state drawable,
     * else the ShapeConfig pair.
     */
    private fun updateBackground() {
        normalVisual.apply {
            bgColor = this@TutorButton.bgColor
            cornerRadius = cornerRad
            strokeColor = strokeCol
            strokeWidth = this@TutorButton.strokeWidth.toInt()
        }

        // When this is false, pressedVisual keeps its previous value, which stays null until a
        // pressed color is set.
        if (hasPressedColor) {
            pressedVisual = ShapeConfig().apply {
                bgColor = pressBgColor
                cornerRadius = cornerRad
                strokeColor = pressStrokeCol
                strokeWidth = this@TutorButton.strokeWidth.toInt()
            }
        }

        rippleVisual.apply {
            fillColor = iconColor
            bgColor = this@TutorButton.bgColor
            cornerRadius = cornerRad
            strokeColor = strokeCol
            strokeWidth = this@TutorButton.strokeWidth.toInt()
        }

        // A custom drawable skips every generated background.
        customBgDrawable?.apply { background = this } ?: run {
            if (animationType != 2) {
                styleSpec?.let {
                    val customBg = createBackground(it)
                    if (customBg != null) {
                        background = customBg
                    } else {
                        // createBackground passes on whatever ifStateSet returns, so a null from
                        // it falls back to the plain shapes.
                        addBackgroundDrawable(normalVisual, pressedVisual)
                    }
                } ?: addBackgroundDrawable(normalVisual, pressedVisual)
            }
        }

        // Type 2 runs after the branch above, so it also runs after a custom drawable has been
        // assigned.
        if (animationType == 2) {
            setRippleBackground(rippleVisual)
        }
    }

    private var iconSpacing: Float = 0f
    /**
     * Scratch Rect shared by onMeasure, onLayout and onDraw; each use overwrites it, so it holds
     * no state between calls.
     */
    private val textMetricsHelper = Rect()
    private var animateOnPress: Boolean = false
    /**
     * Only animationType 1, the XML default, installs the press animation, with animateOnPress as
     * its haptic flag.
     */
    fun applyAnimation() {
        if (animationType == 1) {
            applyPressAnimation(
                alphaDefaultTo = 1.0f,
                enableHapticFeedback = animateOnPress
            )
        }
    }

    //==================== 布局逻辑 ====================
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // text width
        paint.getTextBounds(text.toString(), 0, text.length, textMetricsHelper)

        // measure
        val countDrawable = if (drawablePosition == DrawablePosition.BOTH) 2 else 1
        // Two icon slots are counted for BOTH; e.g. text 100, minIconWidth 16, iconSpacing 4,
        // padding 12+12, cornerRad 8 gives 100 + 40 + 24 + 16 = 180.
        val baseWidth = textMetricsHelper.width() + (minIconWidth + iconSpacing).toInt() * countDrawable +
                paddingStart + paddingEnd + cornerRad.toInt() * 2

        val baseHeight = textMetricsHelper.height() + paddingTop + paddingBottom + cornerRad.toInt() * 2

        // If either field is not -1, both dimensions come from padHorizontal and padVertical
        // instead of the content size.
        val finalWidth = if (padHorizontal != -1 || padVertical != -1)
            padHorizontal else baseWidth
        val finalHeight = if (padHorizontal != -1 || padVertical != -1)
            padVertical else baseHeight

        val widthSpec = when (MeasureSpec.getMode(widthMeasureSpec)) {
            // AT_MOST becomes EXACTLY at the smaller of the limit and the wanted size, UNSPECIFIED
            // takes the wanted size, and EXACTLY passes through; e.g. AT_MOST 150 with finalWidth
            // 180 gives exactly 150.
            MeasureSpec.AT_MOST -> MeasureSpec.makeMeasureSpec(
                min(MeasureSpec.getSize(widthMeasureSpec), finalWidth),
                MeasureSpec.EXACTLY
            )
            MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY)
            else -> widthMeasureSpec
        }

        val heightSpec = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> MeasureSpec.makeMeasureSpec(
                min(MeasureSpec.getSize(heightMeasureSpec), finalHeight),
                MeasureSpec.EXACTLY
            )
            MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
            else -> heightMeasureSpec
        }

        super.onMeasure(widthSpec, heightSpec)
    }

    private var customBgDrawable: Drawable? = null
    private var leftDrawable: Drawable? = null
    private var rightDrawable: Drawable? = null
    private var txtColor: Int = ColorResolver.resolveColor(2131099863)
    /**
     * Used as the ripple fill color in updateBackground.
     */
    private var iconColor: Int = ColorResolver.resolveColor(2131099664)

    // 定义布局状态
    private var defIconWidth: Int = 0
    private var defIconHeight: Int = 0
    private var drawablePosition: DrawablePosition = DrawablePosition.NONE
    /**
     * Once true it stays true, and every updateBackground then rebuilds the pressed shape.
     */
    private var hasPressedColor: Boolean = false

    /**
     * Returns the left and right padding. The checks run in order, so centerContent wins over icon
     * position; e.g. width 200, contentWidth 140, cornerRad 8 with LEFT gives left (60/2 + 8) = 38
     * and right 0.
     */
    private fun computeContentOffsets(contentWidth: Float): Pair<Int, Int> {
        return when {
            centerContent -> if (!ignoreTextWidth) {
                Pair((width - defIconWidth) / 2, 0)
            } else {
                Pair(((width - contentWidth) / 2 + cornerRad).toInt(), 0)
            }

            drawablePosition == DrawablePosition.LEFT -> Pair(
                ((width - contentWidth) / 2 + cornerRad).toInt(),
                0
            )

            drawablePosition == DrawablePosition.RIGHT -> Pair(
                0,
                ((width - contentWidth) / 2 + cornerRad).toInt()
            )

            drawablePosition == DrawablePosition.BOTH -> Pair(
                ((width - contentWidth) / 2).toInt(),
                ((width - contentWidth) / 2).toInt()
            )

            // Reached only when drawablePosition is NONE, which setCompoundDrawables forces for
            // icon-only buttons.
            iconOnly -> Pair((width - minIconWidth) / 2, 0)
            else -> Pair(0, 0)
        }
    }

    /**
     * Padding is recomputed from the laid-out width on every pass, so the offsets follow the
     * actual size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // origin text width
        paint.getTextBounds(text.toString(), 0, text.length, textMetricsHelper)
        val textWidth = textMetricsHelper.width()

        val drawableCount = if (drawablePosition == DrawablePosition.BOTH) 2 else 1
        // Same content terms as in onMeasure, but in floats and without the view's own padding.
        val contentWidth =
            (minIconWidth + iconSpacing) * drawableCount + textWidth + cornerRad.toInt() * 2

        val contentOffsets = computeContentOffsets(contentWidth)
        val paddingLeft = contentOffsets.first
        val paddingRight = contentOffsets.second
        val widthOffset = (this.width - contentWidth) / 2

        // E.g. width 200, contentWidth 140, cornerRad 8, iconSpacing 4 gives widthOffset 30 and
        // padding -30 - 8 + 4 = -34.
        compoundDrawablePadding = (-widthOffset - cornerRad + iconSpacing).toInt()
        // Top and bottom padding are kept, and only left and right change.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    // 创建一个 RectF 对象用于存储绘制区域
    private val overlayRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // draw disable mask
        if (!isEnabled) {
            // The background bounds go into the scratch Rect, so the overlay covers the drawn
            // background with the same corner radius.
            background.copyBounds(textMetricsHelper)
            // mask
            overlayRect.set(textMetricsHelper)
            disabledOverlay.drawOverlay(canvas, overlayRect, cornerRad)
        }

    }
    //==================== 图标处理 ====================
    private var ignoreTextWidth = false
    private var centerContent = false
    private var iconOnly = false

    private var minIconWidth: Int = 0
    private var minIconHeight: Int = 0

    private var animationType: Int = 0
    private val rippleVisual: RippleConfig = RippleConfig()
    private var styleSpec: ButtonStyleBundle? = null

    // 所有带初始值的属性都须在此之前声明
    init {
        // Kotlin runs property initializers and init blocks in declaration order, so every field
        // this reads or writes must be declared above with its initializer.
        initAttributes(context, attrs)
        // Set after the superclass constructor has read XML, so these override any gravity or line
        // limit given there.
        gravity = Gravity.CENTER
        maxLines = 1
        includeFontPadding = false
    }

    /**
     * Sizes the current icons and reinstalls them, which also recomputes drawablePosition.
     */
    private fun applyDrawableSizes() {
        setupDrawableSize(leftDrawable)
        setupDrawableSize(rightDrawable)

        setCompoundDrawables(
            leftDrawable,    // left
            null,    // top
            rightDrawable,  // right
            null // bottom
        )
    }

    // 重写 setCompoundDrawables 方法
    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?,
    ) {
        // Stored so later sizing and layout use the drawables last set by any caller.
        leftDrawable = left
        rightDrawable = right
        drawablePosition = when {
            left != null && right != null -> DrawablePosition.BOTH
            left != null -> DrawablePosition.LEFT
            right != null -> DrawablePosition.RIGHT
            else -> DrawablePosition.NONE
        }
        // Icon-only buttons are placed by the iconOnly branch of computeContentOffsets, not by
        // icon position.
        if (iconOnly) drawablePosition = DrawablePosition.NONE
        super.setCompoundDrawables(left, top, right, bottom)
    }

    private fun setupDrawableSize(drawable: Drawable?) {
        drawable?.let {
            // 允许动态覆盖尺寸
            if (minIconWidth != 0 && minIconHeight != 0) {
                it.setBounds(0, 0, minIconWidth, minIconHeight)
            } else {
                // 使用实际尺寸
                minIconWidth = it.intrinsicWidth
                minIconHeight = it.intrinsicHeight
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            }}
    }


    //==================== 样式扩展 ====================
    private fun createBackground(bundle: ButtonStyleBundle): Drawable? {
        // Builds a pressed and default state list from the button's current fields; only the
        // pressed color comes from the bundle, through ifStateSet.
        val themes = bundle.colors
        val stateDrawable = themes.ifStateSet { pressedColor: Int ->
            val stateListDrawable = StateListDrawable()
            val radius = cornerRad
            val fillColor = bgColor
            val borderColor = strokeCol
            val borderWidth = strokeWidth.toInt()
            val normalLayer = GradientDrawable().apply {
                cornerRadius = radius
                setColor(fillColor)
                setStroke(borderWidth, borderColor)
            }
            val pressedLayer = GradientDrawable().apply {
                cornerRadius = radius
                setColor(pressedColor)
                setStroke(borderWidth, borderColor)
            }
            // The pressed entry is added before the empty state set, because StateListDrawable
            // uses the first matching entry and an empty set matches every state.
            stateListDrawable.addState(
                intArrayOf(android.R.attr.state_pressed),
                LayerDrawable(arrayOf<Drawable>(normalLayer, pressedLayer))
            )
            val defaultLayer = GradientDrawable().apply {
                cornerRadius = radius
                setColor(fillColor)
                setStroke(borderWidth, borderColor)
            }
            stateListDrawable.addState(intArrayOf(), defaultLayer)
            stateListDrawable
        }
        return stateDrawable
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled button, including one that is loading, is dimmed to 40% alpha, and onDraw
        // also paints the overlay.
        alpha = if (enabled) 1f else 0.4f
    }

    //==================== 扩展方法 ====================
    fun setCustomTextAppearance(textAppearance: Int) {
        // Applied only on API 24 and higher; on older versions the text appearance is left
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            setTextAppearance(textAppearance)
        }
    }

    fun setCornerRadius(r: Number) {
        // Unlike the color setters, this keeps styleSpec, so a style bundle's state drawable is
        // rebuilt with the new radius.
        cornerRad = r.toFloat()
        updateBackground()
    }

    fun setCustomStrokeColor(id: Int) {
        strokeCol = id
        updateBackground()
    }

    fun setCustomStrokeWidth(width: Number) {
        strokeWidth = width.toFloat()
        updateBackground()
    }

    fun setCustomBackgroundColor(id: Int) {
        // Clearing styleSpec drops the style's state drawable, so the new color is drawn through
        // the ShapeConfig path.
        styleSpec = null
        bgColor = id
        updateBackground()
    }

    fun setCustomPressedBgColor(id: Int) {
        styleSpec = null
        hasPressedColor = true
        pressBgColor = id
        // The pressed stroke copies the stroke color current at this call.
        pressStrokeCol = strokeCol
        updateBackground()
    }

    fun setCustomBackground(customBackground: Drawable?) {
        styleSpec = null
        customBgDrawable = customBackground
        updateBackground()
    }

    /**
     * The style is applied before the appearance, so the new colors and background take effect.
     */
    fun setButtonStyle(style: TutorButtonStyle) {
        applyStyle(style)
        applyAppearance()
    }

    fun setButtonTextStyle(style: Int) {
        txtStyle = style
        setTypeface(typeface, txtStyle)
    }

    fun setLayoutSize(width: Int, height: Int) {
        // Needs margin layout params already set on the view, since any other type or none fails
        // the cast.
        val lp = this.layoutParams as ViewGroup.MarginLayoutParams
        lp.width = width
        lp.height = height
        this.layoutParams = lp
    }

    fun setSizeStyle(size: TutorButtonSize) {
        applySize(size)
        applyAppearance()
    }

    fun setCustomHeight(h: Int) {
        // Once this is not -1, onMeasure takes its size from the preset fields.
        padVertical = h
        this.invalidate()
    }

    fun setDrawable(leftDrawable: Drawable? = null, rightDrawable: Drawable? = null) {
        // Both icons are replaced, so passing only one removes the other.
        this.leftDrawable = leftDrawable
        this.rightDrawable = rightDrawable
        setupDrawableSize(leftDrawable)
        setupDrawableSize(this.rightDrawable)
        setCompoundDrawables(
            this.leftDrawable,    // left
            null,    // top
            this.rightDrawable,  // right
            null // bottom
        )
    }

    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending stop.
     */
    private val stopLoadingAction = Runnable { stopLoading() }

    /** Shows the button busy (disabled) for [durationMillis], or until stopLoading. */
    fun startLoading(durationMillis: Long) {
        isEnabled = false
        // Cancelling first means a second call restarts the timer instead of queuing another stop.
        removeCallbacks(stopLoadingAction)
        postDelayed(stopLoadingAction, durationMillis)
    }

    fun stopLoading() {
        // Cancels the pending stop, so stopping early leaves no timed enable behind.
        removeCallbacks(stopLoadingAction)
        isEnabled = true
    }
}
