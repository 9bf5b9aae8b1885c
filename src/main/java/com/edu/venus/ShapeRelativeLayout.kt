/*
 * A RelativeLayout that rebuilds its own background on every measure from styled attributes. A
 * GradientDrawable holds the fill, gradient, shape, corners and stroke. When a shadow radius is
 * set, that GradientDrawable becomes the top layer of a two-layer drawable, with a
 * ShadowRoundRectDrawable underneath. init reads the attributes into fields once, modifyAttribute
 * changes some of them and requests a layout, and onMeasure turns the fields into drawable
 * settings. Corner radii come either from one uniform radius or from a corner bit mask combined
 * with per-corner sizes. The drawables are created lazily and then reused, so each measure mutates
 * the same objects.
 */
package com.edu.venus

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import kotlin.LazyThreadSafetyMode

/**
 * 可自定义 Shape 属性的 RelativeLayout, 支持绘制棱角阴影
 */
open class ShapeRelativeLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attr, defStyle) {


    /**
     * NONE skips locking, so these lazies must first be read on a single thread; after that, every
     * later measure reuses each drawable.
     */
    private val gradientDrawableLazy = lazy(LazyThreadSafetyMode.NONE) { GradientDrawable() }
    private val shadowRoundRectDrawableLazy = lazy(LazyThreadSafetyMode.NONE) {
        // The drawable is created with empty radii, so its constructor's update returns early;
        // applyShadow fills in the radii before the first real update. The params are populated
        // from the fields as they stand at first access.
        ShadowRoundRectDrawable(ShadowRoundRectDrawable.ShadowParams(floatArrayOf()).also {
            populateShadowParams(it)
        })
    }

    private val shadowLayerDrawableLazy = lazy(LazyThreadSafetyMode.NONE) {
        // Layer 0 is the shadow shape and layer 1 the fill; applyShadow gives both layers the same
        // insets so the fill covers the shadowed shape.
        LayerDrawable(
            arrayOf<Drawable>(
                shadowRoundRectDrawable,
                gradientDrawable
            )
        )
    }

    private var shapeType: Int = GradientDrawable.RECTANGLE

    protected var fillColor: Int = 0
    var strokeColor: Int = 0
    var strokeWidth: Int = 0
    protected var cornerRadius: Int = 0
    protected var topLeftRadius: Int = 0
    protected var topRightRadius: Int = 0
    protected var bottomRightRadius: Int = 0
    protected var bottomLeftRadius: Int = 0
    /**
     * -1 means a single uniform cornerRadius; any other value is a bit mask of the corners 1, 2, 4
     * and 8.
     */
    private var cornerPositions: Int = -1

    private var gradientStartColor: Int = 0
    private var gradientCenterColor: Int = 0
    private var gradientEndColor: Int = 0
    private var gradientOrientation: Int = 0
    private var gradientRadius: Int = 0

    private var shadowSpreadX: Int = 0
    private var shadowSpreadY: Int = 0
    private var shadowRadius: Int = 0
    private var shadowColor: Int = 0
    private var hideHorizontalShadow: Boolean = false
    private var hideLeftShadow: Boolean = false
    private var hideTopShadow: Boolean = false
    private var hideRightShadow: Boolean = false
    private var hideBottomShadow: Boolean = false

    val gradientDrawable: GradientDrawable by gradientDrawableLazy
    val shadowRoundRectDrawable: ShadowRoundRectDrawable by shadowRoundRectDrawableLazy

    private val shadowLayerDrawable: LayerDrawable by shadowLayerDrawableLazy

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var cachedCornerRadii: FloatArray? = null

    /**
     * This returns the drawable's own params object, not a copy, and reading it creates the shadow
     * drawable if needed; each shadowed measure overwrites all of its fields from the layout's
     * state.
     */
    val shadowParam: ShadowRoundRectDrawable.ShadowParams
        get() = shadowRoundRectDrawable.params

    init {
        val ta = context.obtainStyledAttributes(
            attr,
            R.styleable.ShapeRelativeLayout
        )
        shapeType = ta.getInt(
            R.styleable.ShapeRelativeLayout_shape_type,
            GradientDrawable.RECTANGLE
        )
        fillColor = ta.getColor(
            R.styleable.ShapeRelativeLayout_fill_color,
            Color.WHITE
        )
        strokeColor = ta.getColor(
            R.styleable.ShapeRelativeLayout_stroke_color,
            Color.TRANSPARENT
        )
        strokeWidth = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_stroke_width,
            0
        )
        cornerRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_corner_radius,
            0
        )
        topLeftRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_top_left_radius,
            0
        )
        topRightRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_top_right_radius,
            0
        )
        bottomRightRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_bottom_right_radius,
            0
        )
        bottomLeftRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_bottom_left_radius,
            0
        )
        cornerPositions = ta.getInt(
            R.styleable.ShapeRelativeLayout_corner_position, -1
        )


        // These white defaults are what onMeasure treats as an unset gradient colour.
        gradientStartColor = ta.getColor(
            R.styleable.ShapeRelativeLayout_gradient_start_color,
            Color.WHITE
        )
        gradientCenterColor = ta.getColor(
            R.styleable.ShapeRelativeLayout_gradient_center_color,
            Color.WHITE
        )
        gradientEndColor = ta.getColor(
            R.styleable.ShapeRelativeLayout_gradient_end_color,
            Color.WHITE
        )
        gradientOrientation = ta.getColor(
            R.styleable.ShapeRelativeLayout_gradient_orientation,
            0
        )
        gradientRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_gradient_radius, 0
        )

        shadowColor = ta.getColor(
            R.styleable.ShapeRelativeLayout_shadow_color,
            Color.TRANSPARENT
        )

        hideHorizontalShadow = ta.getBoolean(
            R.styleable.ShapeRelativeLayout_hide_horizontal_shadow,
            false
        )
        hideLeftShadow = ta.getBoolean(
            R.styleable.ShapeRelativeLayout_hide_left_shadow,
            false
        )
        hideRightShadow = ta.getBoolean(
            R.styleable.ShapeRelativeLayout_hide_right_shadow,
            false
        )
        hideTopShadow = ta.getBoolean(
            R.styleable.ShapeRelativeLayout_hide_top_shadow,
            false
        )
        hideBottomShadow = ta.getBoolean(
            R.styleable.ShapeRelativeLayout_hide_bottom_shadow,
            false
        )

        shadowSpreadX = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_shadow_spread_x, 0
        )
        shadowSpreadY = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_shadow_spread_y, 0
        )
        shadowRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeRelativeLayout_shadow_radius, 0
        )
        // All values have been copied into fields before the TypedArray is recycled.
        ta.recycle()
    }

    /**
     * 更新属性
     */
    fun modifyAttribute(
        fillColor: Int = 0,
        gradientStartColor: Int = 0,
        gradientEndColor: Int = 0,
        strokeColor: Int = 0,
        strokeWidth: Int = -1,
        cornerRadius: Int = -1,
        cornerPositions: Int = 0
    ) {
        // 0 for colours and corner positions, and -1 for sizes, mean "keep the current value", so
        // those exact values cannot be applied through this method. Shadow fields are not changed
        // here.
        if (fillColor != 0) {
            this.fillColor = fillColor
        }
        if (gradientStartColor != 0) {
            this.gradientStartColor = gradientStartColor
        }
        if (gradientEndColor != 0) {
            this.gradientEndColor = gradientEndColor
        }
        if (strokeColor != 0) {
            this.strokeColor = strokeColor
        }
        if (strokeWidth != -1) {
            this.strokeWidth = strokeWidth
        }
        if (cornerRadius != -1) {
            this.cornerRadius = cornerRadius
        }
        if (cornerPositions != 0) {
            this.cornerPositions = cornerPositions
        }
        // requestLayout leads to onMeasure, which rebuilds the background from the updated fields.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The radii are computed on every measure because the shadow path uses them even when the
        // fill takes the uniform radius.
        val radii = getCornerRadiusByPosition()
        // 创建背景 Drawable
        val drawable = gradientDrawable
        // 起始色和结束色都未设置时使用单色填充，否则使用渐变色
        if (gradientStartColor == Color.WHITE && gradientEndColor == Color.WHITE) {
            // 单色
            drawable.setColor(fillColor)
        } else {
            // 多色
            drawable.colors = if (gradientCenterColor != Color.WHITE) {
                // Example: start red, end blue and a centre left at white give two stops, red to
                // blue; any non-white centre adds a middle stop.
                intArrayOf(gradientStartColor, gradientCenterColor, gradientEndColor)
            } else {
                intArrayOf(gradientStartColor, gradientEndColor)
            }
            // 设置多色渐变的方向
            when (gradientOrientation) {
                // Codes 0 to 7 step through the eight directions in 45-degree turns; an unknown
                // code leaves the previous orientation in place.
                0 -> drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                1 -> drawable.orientation = GradientDrawable.Orientation.TR_BL
                2 -> drawable.orientation = GradientDrawable.Orientation.RIGHT_LEFT
                3 -> drawable.orientation = GradientDrawable.Orientation.BR_TL
                4 -> drawable.orientation = GradientDrawable.Orientation.BOTTOM_TOP
                5 -> drawable.orientation = GradientDrawable.Orientation.BL_TR
                6 -> drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                7 -> drawable.orientation = GradientDrawable.Orientation.TL_BR
            }
        }
        // 设置背景形状
        when (shapeType) {
            0 -> {
                drawable.shape = GradientDrawable.RECTANGLE
            }
            1 -> {
                drawable.shape = GradientDrawable.OVAL
            }
            2 -> {
                drawable.shape = GradientDrawable.LINE
            }
            3 -> {
                drawable.shape = GradientDrawable.RING
            }
        }

        // -1 has every bit set, so getCornerRadiusByPosition marks all four corners for the shadow
        // even though the fill uses the uniform radius here.
        if (cornerPositions == -1) {
            drawable.cornerRadius = cornerRadius.toFloat()
        } else {
            drawable.cornerRadii = radii
        }

        // A stroke is drawn only with a non-zero colour; its width defaults to 0.
        if (strokeColor != 0) {
            drawable.setStroke(strokeWidth, strokeColor)
        }
        // Without a shadow radius, the plain GradientDrawable is the background and the shadow
        // drawables are not created on this path.
        if (shadowRadius > 0) {
            // The cache is replaced whenever the computed radii change, so the shadow follows the
            // current corners.
            if (cachedCornerRadii == null || !cachedCornerRadii!!.contentEquals(radii)) {
                cachedCornerRadii = radii
            }
            applyShadow(cachedCornerRadii ?: radii)
        } else {
            background = drawable
        }
    }


    /**
     * Copies the layout's shadow fields and fill colour into params but leaves outerRadii alone;
     * the caller must set outerRadii before updateFromParams runs.
     */
    fun populateShadowParams(params: ShadowRoundRectDrawable.ShadowParams) {
        params.shadowSpreadX = shadowSpreadX
        params.shadowSpreadY = shadowSpreadY
        params.shadowColor = shadowColor
        params.color = fillColor
        params.shadowRadius = shadowRadius
        params.hideHorizontal = hideHorizontalShadow
        params.hideLeft = hideLeftShadow
        params.hideTop = hideTopShadow
        params.hideRight = hideRightShadow
        params.hideBottom = hideBottomShadow
    }


    /**
     * Order matters: params must hold the fields and radii before updateFromParams reads them, and
     * the insets are applied only after it has computed them. A null argument makes it recompute
     * the radii.
     */
    private fun applyShadow(fs: FloatArray?) {
        val params = shadowRoundRectDrawable.params
        populateShadowParams(params)
        params.outerRadii = fs ?: getCornerRadiusByPosition()

        shadowRoundRectDrawable.apply {
            updateFromParams(params)
            applyLayerInset(0, shadowLayerDrawable)
            applyLayerInset(1, shadowLayerDrawable)
        }

        // Below API 28, hardware rendering does not draw Paint shadow layers on shapes, hence the
        // software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (shadowRoundRectDrawable.paint != null) {
                setLayerType(LAYER_TYPE_SOFTWARE, paint)
            }
        }
        background = shadowLayerDrawable
    }

    /**
     * 根据位置获取圆角数组
     */
    private fun getCornerRadiusByPosition(): FloatArray {
        // The array holds eight values, an x and a y radius per corner, in top-left, top-right,
        // bottom-right, bottom-left order, as GradientDrawable and RoundRectShape expect. Example:
        // mask 5 with cornerRadius 0, topLeftRadius 12 and bottomRightRadius 6 gives
        // [12,12,0,0,6,6,0,0].
        val radius = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        // 位标记：1 左上，2 右上，4 右下，8 左下
        if (hasFlag(cornerPositions, 1)) {
            radius[0] = cornerRadiusFor(1).toFloat()
            radius[1] = radius[0]
        }
        if (hasFlag(cornerPositions, 2)) {
            radius[2] = cornerRadiusFor(2).toFloat()
            radius[3] = radius[2]
        }
        if (hasFlag(cornerPositions, 4)) {
            radius[4] = cornerRadiusFor(4).toFloat()
            radius[5] = radius[4]
        }
        if (hasFlag(cornerPositions, 8)) {
            radius[6] = cornerRadiusFor(8).toFloat()
            radius[7] = radius[6]
        }
        return radius
    }

    private fun cornerRadiusFor(corner: Int): Int {
        // A non-zero cornerRadius wins for every flagged corner; only when it is 0 is the
        // per-corner size used, and an unknown corner code gives 0.
        var value = cornerRadius
        if (value == 0) {
            value = when (corner) {
                1 -> topLeftRadius
                2 -> topRightRadius
                8 -> bottomLeftRadius
                4 -> bottomRightRadius
                else -> 0
            }
        }
        return value
    }

    private fun hasFlag(t: Int, flag: Int): Boolean {
        // True when every bit of flag is set in t. Example: t 5 with flag 4 gives 5|4=5, so true;
        // flag 2 gives 7, so false. A t of -1 matches every flag.
        return (flag or t) == t
    }

}
