/*
 * Base class for decorations drawn under an inclusive character range start..end. updateScale
 * tests whether that range overlaps [min, max]; for example, 5..8 overlaps 0..5 but not 0..4.
 */
package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.Paint
import com.edu.ev.latex.config.LatexConfig
import com.edu.ev.latex.config.LatexConfigUtils

abstract class LineDecoration {
    var start: Int = 0
    var end: Int = 0
    var baseOffset = 0f + LatexConfigUtils.dpToPxInt(LatexConfig.context, 1) //默认偏移1

    fun updateScale(min: Int, max: Int): Boolean {
        return end >= min && start <= max
    }

    abstract fun draw2(canvas: Canvas, left: Float, top: Int, width: Float, text: String, paint: Paint)
}
