/*
 * Maps touch coordinates in a TextView to character offsets through its Layout, and returns -1
 * while the view has no layout yet. getOffsetAtPoint gives the offset under a point.
 * findNearestOffset moves a touch point to an offset while taking an existing offset into account.
 * It snaps across line ends and ignores small vertical drift, so that targets at the end and start
 * of a line stay easy to hit.
 */
package com.edu.tutor.guix.selectable

import android.text.Layout
import android.widget.TextView

object TextOffsetCalculator {
    fun getOffsetAtPoint(textView: TextView, x: Int, y: Int): Int {
        val layout = textView.layout
        if (layout != null) {
            val line = layout.getLineForVertical(y)
            // 根据点击位置获取字符偏移量
            var offset = layout.getOffsetForHorizontal(line, x.toFloat())
            // 更新偏移量
            if (layout.getPrimaryHorizontal(offset).toInt() > x) {
                offset = layout.getOffsetToLeftOf(offset)
            }
            return offset
        } else {
            return -1
        }
    }

    fun findNearestOffset(textView: TextView, x: Int, y: Int, offset: Int): Int{
        val layout = textView.layout ?: return -1
        var line = layout.getLineForVertical(y)

        //如果offset所在行的开头容易选中
        var _offset = offset
        // When the offset starts a line, a touch past the midpoint between the preceding character
        // and the touched line's right edge steps back one character. For example, with the
        // character at 300 and the edge at 400, x 360 > 350 steps back.
        if (isLineStart(layout, _offset)) {
            val offsetXPixel = layout.getPrimaryHorizontal(_offset - 1).toInt()
            val rightLineXPixel = layout.getLineRight(line).toInt()
            val distance = rightLineXPixel - offsetXPixel
            if (x > rightLineXPixel - distance / 2) _offset -= 1
        }

        //偏移量所在行与手指所在行向上或向下相邻,且距离过近
        val offsetLine = layout.getLineForOffset(_offset)
        val offsetTop = layout.getLineTop(offsetLine)
        val offsetBottom = layout.getLineBottom(offsetLine)
        val midLineSpace = (offsetBottom - offsetTop) / 2
        // A touch on an adjacent line that is within half the offset line's height of it counts as
        // the offset's own line.
        if ((line == offsetLine + 1 && y - offsetBottom < midLineSpace) || (line == offsetLine -1 && offsetTop - y < midLineSpace)) line = offsetLine

        var newOffset = layout.getOffsetForHorizontal(line, x.toFloat())

        //如果newOffset所在行的结尾容易选中
        if (newOffset < textView.text.length - 1 && isLineStart(layout, newOffset + 1)) {
            val offsetXPixel = layout.getPrimaryHorizontal(newOffset).toInt()
            val rightLineXPixel = layout.getLineRight(line).toInt()
            val distance = rightLineXPixel - offsetXPixel
            if (x > rightLineXPixel - distance / 2) newOffset += 1
        }
        return newOffset
    }

    private fun isLineStart(layout: Layout, offset: Int): Boolean {
        return offset > 0 && layout.getLineForOffset(offset) == layout.getLineForOffset(offset-1) + 1
    }
}
