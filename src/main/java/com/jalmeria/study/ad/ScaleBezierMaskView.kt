/*
 * Draws a filled band whose top edge is a quadratic curve sagging toward the bottom, pinned to a
 * fixed height. onMeasure sets that height, onSizeChanged rebuilds the path for the new size, and
 * onDraw only fills the cached path.
 */
package com.jalmeria.study.ad

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.brisabex.hippo.R
import com.edu.tutor.guix.style.UiUtils

class ScaleBezierMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val path = Path()

    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.color = resources.getColor(R.color.lynx_white,null)
        paint.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming height spec is swapped for an EXACTLY spec of maskHeight, so the measured
        // height is 18dp while the width still follows the parent.
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                maskHeight, MeasureSpec.EXACTLY
            )
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        // When the height equals maskHeight this is 0, so the curve starts at the top-left corner.
        val startValue = (height - maskHeight).toFloat()
        path.moveTo(0f, startValue)
        // The control point sits 3dp above the bottom, so the curve's midpoint is at y = 0.5 ×
        // 15dp = 7.5dp and its ends are at 0.
        path.quadTo(width * 0.5f, (height - UiUtils.dpToPx(3)).toFloat(), width.toFloat(), startValue)
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.close()

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawPath(path,paint)
    }

    companion object {

        /**
         * Converted once, when the class loads, and shared by onMeasure and onSizeChanged.
         */
        private val maskHeight = UiUtils.dpToPx(18)

    }


}
