/*
 * Builds this LinearLayout's background from XML attributes: a GradientDrawable with a solid or
 * linear-gradient fill, a shape, a stroke and corner radii, optionally stacked above a
 * ShadowRoundRectDrawable. The init block reads the styled attributes into fields, and each
 * onMeasure pass turns those fields into drawable settings. That pass sets the plain gradient as
 * the background when shadowRadius is 0, and otherwise the two-layer drawable. Shadow settings
 * live both in the view's fields and in the shadow drawable's params, and are copied between them
 * by fillShadowParam (fields to params) and readShadowParam (params to fields).
 */
package com.edu.venus

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 渐变只支持线性渐变：开始颜色，结束颜色，是否有中心渐变
 */
open class ShapeLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Reading this getter forces the shadow drawable's lazy creation.
     */
    val shadowParam: ShadowRoundRectDrawable.ShadowParams get() = shadowRoundRectDrawable.params


    /**
     * -1 means no mask: onMeasure then applies the single cornerRadius to all corners. Any other
     * value selects corners by the bits listed on getCornerRadiusByPosition.
     */
    private var cornerMask: Int = -1
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val gradientDrawable: GradientDrawable by lazy(LazyThreadSafetyMode.NONE) { GradientDrawable() }
    /**
     * Created only on first use, which happens after init has filled the fields, so
     * fillShadowParam copies the attribute values. The empty outerRadii is replaced in
     * applyCornerRadii before any use shown here.
     */
    val shadowRoundRectDrawable: ShadowRoundRectDrawable by lazy(LazyThreadSafetyMode.NONE) {
        ShadowRoundRectDrawable(ShadowRoundRectDrawable.ShadowParams(outerRadii = FloatArray(0))
            .apply { fillShadowParam(this) })
    }
    /**
     * Layer 0 is the shadow and layer 1 the fill; applyCornerRadii insets both layers by these
     * indices.
     */
    private val shadowLayerDrawable: LayerDrawable by lazy(LazyThreadSafetyMode.NONE) {
        LayerDrawable(arrayOf(shadowRoundRectDrawable, gradientDrawable))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The background is rebuilt after every measure, so changes to fields such as strokeColor
        // take effect on the next layout pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val corners = getCornerRadiusByPosition()
        // Converts to -1 (all bits set), the same sentinel the init block uses when a color
        // attribute is absent.
        val defValue = 4294967295L.toInt()
        // Only when both start and end colors are absent is the solid fillColor used. A center
        // color is added as a third stop only if it was set.
        if (gradientStartColor == defValue && gradientEndColor == defValue) {
            gradientDrawable.setColor(fillColor)
        } else {
            gradientDrawable.colors = (if (gradientCenterColor == defValue) intArrayOf(
                gradientStartColor,
                gradientEndColor
            ) else intArrayOf(gradientStartColor, gradientCenterColor, gradientEndColor))
            // Values outside 0..7 leave the drawable's current orientation unchanged.
            when (gradientOrientation) {
                0 -> gradientDrawable.orientation =
                    GradientDrawable.Orientation.TOP_BOTTOM

                1 -> gradientDrawable.orientation =
                    GradientDrawable.Orientation.TR_BL

                2 -> gradientDrawable.orientation =
                    GradientDrawable.Orientation.RIGHT_LEFT

                3 -> gradientDrawable.orientation =
                    GradientDrawable.Orientation.BR_TL

                4 -> gradientDrawable.orientation =
                    GradientDrawable.Orientation.BOTTOM_TOP

                5 -> gradientDrawable.orientation =
                    GradientDrawable.Orientation.BL_TR

                6 -> gradientDrawable.orientation =
                    GradientDrawable.Orientation.LEFT_RIGHT

                7 -> gradientDrawable.orientation =
                    GradientDrawable.Orientation.TL_BR
            }
        }

        // Values outside 0..3 keep the drawable's existing shape.
        when (shape) {
            0 -> gradientDrawable.shape = GradientDrawable.RECTANGLE
            1 -> gradientDrawable.shape = GradientDrawable.OVAL
            2 -> gradientDrawable.shape = GradientDrawable.LINE
            3 -> gradientDrawable.shape = GradientDrawable.RING
        }

        if (cornerMask == -1) {
            gradientDrawable.cornerRadius = cornerRadius.toFloat()
        } else {
            gradientDrawable.cornerRadii = corners
        }
        // A zero strokeColor is treated as no stroke, so strokeWidth alone draws nothing.
        if (strokeColor != 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor)
        }

        if (shadowRadius > 0) {
            // Radii are kept once set to an 8-entry array. An empty or wrong-sized array, such as
            // one copied from new params, is replaced by the radii computed from the mask.
            if (cachedRadii == null || cachedRadii?.size != 8) {
                cachedRadii = corners
            }
            applyCornerRadii(cachedRadii ?: corners)
        } else background = gradientDrawable
    }

    /**
     * 更新阴影以及圆角
     */
    fun updateShadowParam(newParams: ShadowRoundRectDrawable.ShadowParams) {
        // Copies the new values into the fields first, so the following fillShadowParam inside
        // applyCornerRadii writes them back unchanged, together with the current fillColor.
        readShadowParam(newParams)
        applyCornerRadii(cachedRadii ?: getCornerRadiusByPosition())
    }

    private fun readShadowParam(params: ShadowRoundRectDrawable.ShadowParams) {
        shadowDx = params.shadowSpreadX
        shadowDy = params.shadowSpreadY
        cachedRadii = params.outerRadii
        shadowColor = params.shadowColor
        shadowRadius = params.shadowRadius

        flatShadow = params.hideHorizontal
        hiddenShadow = params.hideLeft
        shadowOnLeft = params.hideTop
        shadowOnTop = params.hideRight
        shadowOnRight = params.hideBottom
    }

    fun fillShadowParam(params: ShadowRoundRectDrawable.ShadowParams) {
        params.shadowSpreadX = shadowDx
        params.shadowSpreadY = shadowDy

        params.shadowColor = shadowColor
        params.color = fillColor
        params.shadowRadius = shadowRadius

        params.hideHorizontal = flatShadow
        params.hideLeft = hiddenShadow
        params.hideTop = shadowOnLeft
        params.hideRight = shadowOnTop
        params.hideBottom = shadowOnRight
    }

    /**
     * Order matters: params are refreshed from the fields and radii, the drawable recomputes from
     * them, and only then are the layer insets taken from it.
     */
    private fun applyCornerRadii(fs: FloatArray?) {
        val params = shadowRoundRectDrawable.params
        fillShadowParam(params)
        params.outerRadii = fs ?: getCornerRadiusByPosition()
        shadowRoundRectDrawable.updateFromParams(params)
        shadowRoundRectDrawable.applyLayerInset(0, shadowLayerDrawable)
        shadowRoundRectDrawable.applyLayerInset(1, shadowLayerDrawable)
        // Below API 28, when the shadow drawable exposes a paint, the whole view is switched to a
        // software layer so that paint is drawn by the software pipeline.
        if (Build.VERSION.SDK_INT < 28 && shadowRoundRectDrawable.paint != null) {
            setLayerType(LAYER_TYPE_SOFTWARE, layerPaint)
        }
        background = shadowLayerDrawable
    }

    /**
     * cornerMask 位：1 左上，2 右上，4 右下，8 左下
     */
    private fun getCornerRadiusByPosition(): FloatArray {
        // Each corner takes two entries (x and y radius) in clockwise order from top left.
        // Example: mask 5 (1|4), cornerRadius 0, topLeftRadius 8, bottomRightRadius 12 gives
        // [8,8,0,0,12,12,0,0].
        val fs = FloatArray(8)
        if (hasFlag(cornerMask, 1)) {
            fs[0] = getRadiusForCorner(1).toFloat()
            fs[1] = fs[0]
        }
        if (hasFlag(cornerMask, 2)) {
            fs[2] = getRadiusForCorner(2).toFloat()
            fs[3] = fs[2]
        }
        if (hasFlag(cornerMask, 4)) {
            fs[4] = getRadiusForCorner(4).toFloat()
            fs[5] = fs[4]
        }
        if (hasFlag(cornerMask, 8)) {
            fs[6] = getRadiusForCorner(8).toFloat()
            fs[7] = fs[6]
        }
        return fs
    }

    private fun getRadiusForCorner(corner: Int): Int {
        // A nonzero uniform cornerRadius overrides every per-corner radius.
        return when {
            cornerRadius != 0 -> {
                cornerRadius
            }

            corner == 1 -> {
                topLeftRadius
            }

            corner == 2 -> {
                topRightRadius
            }

            corner == 8 -> {
                bottomLeftRadius
            }

            corner == 4 -> {
                bottomRightRadius
            }

            else -> {
                0
            }
        }
    }

    private fun hasFlag(mask: Int, flag: Int): Boolean {
        // True only when every bit of flag is already in mask. With mask -1, all four corners
        // qualify.
        return (mask or flag) == mask
    }

    private var shape: Int = 0
    /**
     * Holds -1 when the attribute is missing.
     */
    protected var fillColor = 0

    var strokeColor: Int = 0
    var strokeWidth: Int = 0

    protected var cornerRadius: Int = 0
    protected var topLeftRadius: Int = 0
    protected var topRightRadius: Int = 0
    protected var bottomLeftRadius: Int = 0
    protected var bottomRightRadius: Int = 0
    private var gradientStartColor: Int = 0
    private var gradientCenterColor: Int = 0
    private var gradientEndColor: Int = 0
    private var gradientOrientation: Int = 0

    private var extraPadding = 0
    /**
     * 水平方向阴影大小
     */
    private var shadowDx = 0

    /**
     * 垂直方向阴影大小
     */
    private var shadowDy = 0

    /**
     * 阴影与背景分割处的半径
     */
    private var cachedRadii: FloatArray? = null

    /**
     * 阴影的颜色
     */
    private var shadowColor = 0

    /**
     * 阴影透明渐变区域的大小
     */
    private var shadowRadius = 0

    private var flatShadow = false

    private var hiddenShadow = false

    private var shadowOnLeft = false

    private var shadowOnTop = false

    private var shadowOnRight = false

    init {
        val arrayAttr = context.obtainStyledAttributes(
            attrs, intArrayOf(
                2130969598, 2130969599, 2130969600, 2130969601, 2130969602,
                2130969603, 2130969604, 2130969605, 2130969606, 2130969607,
                2130969608, 2130969609, 2130969610, 2130969611, 2130969612,
                2130969613, 2130969614, 2130969615, 2130969616, 2130969617,
                2130969618, 2130969619, 2130969620, 2130969621, 2130969622,
            )
        )

        // Color attributes read with this default can be told apart from explicitly set ones in
        // onMeasure.
        val defValue = 4294967295L.toInt()

        shape = arrayAttr.getInt(18, 0)
        fillColor = arrayAttr.getColor(10, defValue)

        strokeColor = arrayAttr.getColor(20, 0)
        strokeWidth = arrayAttr.getDimensionPixelSize(21, 0)

        cornerRadius = arrayAttr.getDimensionPixelSize(3, 0)
        topLeftRadius = arrayAttr.getDimensionPixelSize(22, 0)
        topRightRadius = arrayAttr.getDimensionPixelSize(23, 0)
        bottomRightRadius = arrayAttr.getDimensionPixelSize(1, 0)
        bottomLeftRadius = arrayAttr.getDimensionPixelSize(0, 0)
        // Absent mask stays -1, selecting the uniform-radius path.
        cornerMask = arrayAttr.getInt(2, -1)

        gradientStartColor = arrayAttr.getColor(19, defValue)
        gradientCenterColor = arrayAttr.getColor(11, defValue)
        gradientEndColor = arrayAttr.getColor(4, defValue)
        gradientOrientation = arrayAttr.getColor(12, 0)

        extraPadding = arrayAttr.getDimensionPixelSize(24, 0)

        shadowColor = arrayAttr.getColor(15, 0)
        flatShadow = arrayAttr.getBoolean(6, false)
        hiddenShadow = arrayAttr.getBoolean(7, false)
        shadowOnTop = arrayAttr.getBoolean(8, false)
        shadowOnLeft = arrayAttr.getBoolean(9, false)
        shadowOnRight = arrayAttr.getBoolean(5, false)

        shadowDx = arrayAttr.getDimensionPixelSize(16, 0)
        shadowDy = arrayAttr.getDimensionPixelSize(17, 0)
        shadowRadius = arrayAttr.getDimensionPixelSize(14, 0)

        // The TypedArray must be recycled after all reads, and it is not touched afterwards.
        arrayAttr.recycle()
    }
}
