package com.edu.tutor.guix.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.util.LogUtils
import com.bytedance.edu.tutor.util.ThreadUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.R
import kotlin.math.max

/**
 * Badge that paints a dot or a number background itself and shows the number in a child TextView.
 */
class BadgeView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * None and HasReady get no shape from onDraw; HasReady relies on the child's own background.
     */
    enum class NotiMode {
        None,
        Dot,
        Number,
        HasReady
    }

    private var count: Int = 0

    private var circular = false

    private var notiMode = NotiMode.None

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val dotCenter = PointF()

    private var strokeColor: Int = 0

    private var strokeWidth: Float = 0f

    private var fillColor: Int = 0

    private var dotDiameter: Float = 0f

    private var dotOffset: Float = 0f

    private var cornerRadius: Float = 0f

    private val dotRadius: Float
        get() = dotDiameter / 2

    private val badgeText: TextView

    init {
        MethodCollector.i(797)
        // FrameLayout skips onDraw by default, and the child may be translated past the bounds, so
        // neither clipping nor skipping may happen.
        clipChildren = false
        setWillNotDraw(false)

        // Index order here must match the indices 0 to 5 read below.
        val ta = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                R.attr.badge_stroke_color,
                R.attr.badge_stroke_width,
                R.attr.badge_fill_color,
                R.attr.badge_dot_offset,
                R.attr.badge_dot_diameter,
                R.attr.badge_corner_radius
            ),
            defStyle,
            0
        )
        strokeColor =
            ta.getColor(0, ContextCompat.getColor(context, R.color.badge_view_color_white))
        strokeWidth = ta.getDimension(
            1,
            context.resources.getDimension(R.dimen.badge_view_stroke_width)
        )
        fillColor = ta.getColor(2, ContextCompat.getColor(context, R.color.badge_view_fill_color))
        dotOffset = ta.getDimension(3, dpToPxFloat(8))
        dotDiameter = ta.getDimension(
            4,
            context.resources.getDimension(R.dimen.badge_view_dot_diameter)
        )
        cornerRadius = ta.getDimension(
            5,
            context.resources.getDimension(R.dimen.badge_view_corner_radius)
        )
        ta.recycle()
        // Stroke is added on both sides so the fill keeps at least the base minimum size.
        val minSize =
            (context.resources.getDimensionPixelSize(R.dimen.badge_view_min_size) + strokeWidth * 2).toInt()
        minimumWidth = minSize
        minimumHeight = minSize

        val tv = AppCompatTextView(ContextThemeWrapper(context, R.style.AppTheme))
        val tvHalfPadding = dpToPx(3)
        tv.setPaddingRelative(tvHalfPadding, 0, tvHalfPadding, 0)
        tv.setTextColor(ContextCompat.getColor(context, R.color.badge_view_color_white))
        // Margin equal to the stroke width keeps the text inside the stroke ring.
        val tvMargin = max(0, strokeWidth.toInt())
        val tvLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            if (tvMargin > 0) {
                topMargin = tvMargin
                bottomMargin = tvMargin
                marginStart = tvMargin
                marginEnd = tvMargin
            }
        }
        // addViewInLayout adds the child without requesting a layout during construction.
        addViewInLayout(tv, 0, tvLp)
        badgeText = tv
        MethodCollector.o(797)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        when (notiMode) {
            NotiMode.Dot -> {
                val r = dotDiameter / 2
                dotCenter.set(strokeWidth + r, dotOffset + r)
            }
            NotiMode.Number -> {
                // The number background is a circle only when the view is square, otherwise a
                // rounded rect.
                circular = w == h
            }
            else -> LogUtils.noOp()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val saved = canvas.save()
        try {
            when (notiMode) {
                NotiMode.Dot -> drawDotMode(canvas)
                NotiMode.Number -> drawNumberMode(canvas)
                else -> LogUtils.noOp()
            }
        } finally {
            canvas.restoreToCount(saved)
        }
    }

    /**
     * Takes effect only at the next setDotMode or size change, when dotCenter is recomputed.
     */
    fun setDotOffset(value: Float) {
        dotOffset = value
    }

    fun setUnreadNum(num: Int) {
        updateBadge(num, false)
    }

    /**
     * Must run on the main thread. A positive count shows the number, a negative one shows the
     * dot, and zero leaves the badge as it is.
     */
    fun updateBadge(unread: Int, hasReady: Boolean) {
        ThreadUtils.checkMainThread()
        when {
            unread > 0 -> showCount(unread, hasReady)
            unread < 0 -> setDotMode()
            else -> {
            }
        }
    }

    fun showCount(num: Int, hasReady: Boolean) {
        if (num <= 0) {
            setDotMode()
            return
        }
        // The same count in the same mode is skipped to avoid touching the text and redrawing.
        if (notiMode == NotiMode.Number && count == num) {
            return
        }

        if (notiMode == NotiMode.HasReady && count == num) {
            return
        }

        notiMode = if (hasReady) NotiMode.HasReady else NotiMode.Number
        count = num
        with(badgeText) {
            show()
            if (notiMode == NotiMode.HasReady) {
                text = "已就绪"
                textSize = 9f
                gravity = Gravity.CENTER
                setTextColor(ScreenUtils.getColor(context, R.color.color_FFFFFF))
                background = context.getDrawable(R.drawable.shape_ff983c_1527_rectangle)
                setMargins(0, 0, 0, 0)
                setTranslationX(dpToPxFloat(13))
                setTranslationY(dpToPxFloat(1))
            } else {
                // Counts above 99 are capped to "99+".
                text = if (num > 99) "99+" else num.toString()
            }
        }

        postInvalidate()
    }

    fun setDotMode() {
        // The text is hidden and a layout requested only when switching into Dot mode.
        if (notiMode != NotiMode.Dot) {
            badgeText.hide()
            requestLayout()
        }
        notiMode = NotiMode.Dot
        val r = dotDiameter / 2
        dotCenter.set(strokeWidth + r, dotOffset + r)
        postInvalidate()
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        if (notiMode != NotiMode.None) {
            postInvalidate()
        }
    }

    private fun drawDotMode(canvas: Canvas) {
        val cx = dotCenter.x
        val cy = dotCenter.y
        val fillRadius = dotDiameter / 2
        // A stroke is centred on its path, so radius r + w/2 makes its inner edge meet the fill.
        // For example, diameter 8 and stroke 2 give a fill radius of 4 and a stroke radius of 5,
        // covering 4 to 6.
        val outRadius = fillRadius + strokeWidth / 2
        with(paint) {
            color = strokeColor
            style = Paint.Style.STROKE
            strokeWidth = this@BadgeView2.strokeWidth
            isAntiAlias = true
        }
        canvas.drawCircle(cx, cy, outRadius, paint)
        with(paint) {
            color = fillColor
            style = Paint.Style.FILL
            strokeWidth = 0f
            isAntiAlias = true
        }
        canvas.drawCircle(cx, cy, fillRadius, paint)
    }

    private fun drawNumberMode(canvas: Canvas) {
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        if (circular) {
            // Uses width as both centre coordinates, which is valid because circular means width
            // == height.
            val outRadius = width / 2 + strokeWidth / 2
            val fillRadius = width / 2
            with(paint) {
                color = strokeColor
                style = Paint.Style.STROKE
                strokeWidth = this@BadgeView2.strokeWidth
                isAntiAlias = true
            }
            canvas.drawCircle(width / 2, width / 2, outRadius, paint)
            with(paint) {
                color = fillColor
                style = Paint.Style.FILL
                strokeWidth = 0f
                isAntiAlias = true
            }
            canvas.drawCircle(width / 2, width / 2, fillRadius, paint)
        } else {
            // The stroke rect is inset by half the stroke so it stays in bounds; the fill is inset
            // by the full stroke to sit inside it.
            var left = strokeWidth / 2
            var top = strokeWidth / 2
            var right = width - strokeWidth / 2
            var bottom = height - strokeWidth / 2
            var radius = cornerRadius
            with(paint) {
                color = strokeColor
                style = Paint.Style.STROKE
                strokeWidth = this@BadgeView2.strokeWidth
                isAntiAlias = true
            }
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint)
            left = strokeWidth
            top = strokeWidth
            right = width - strokeWidth
            bottom = height - strokeWidth
            radius = cornerRadius
            with(paint) {
                color = fillColor
                style = Paint.Style.FILL
                strokeWidth = 0f
                isAntiAlias = true
            }
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint)
        }
    }
}
