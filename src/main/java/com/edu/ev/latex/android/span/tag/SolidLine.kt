package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.bytedance.edu.tutor.tools.dpToPx
import com.edu.ev.latex.config.LatexConfig
import com.edu.ev.latex.config.LatexConfigUtils

class SolidLine : LineDecoration() {
    private var strokeWidth = LatexConfigUtils.dpToPxInt(LatexConfig.context, 1) + 0f
    override fun draw2(canvas: Canvas, left: Float, top: Int, width: Float, text: String, paint: Paint) {
        paint.strokeWidth = strokeWidth
        // This line sits above top + baseOffset, by its stroke width plus 0.5dp, where the dashed
        // lines sit below.
        val y = top + baseOffset - strokeWidth - 0.5.dpToPx()
        // Always black, whatever the text color. The passed paint keeps this stroke
        // width afterwards; its color is restored.
        val oldColor = paint.color
        paint.color = Color.BLACK
        canvas.drawLine(left, y, left + width, y, paint)
        paint.color = oldColor
    }
}
