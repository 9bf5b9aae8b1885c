/*
 * Paints one bitmap at the view's top-left corner and recycles its bitmaps when the view is
 * detached from the window. Measurement switches to the fixed dimensions only when fixedWidth and
 * fixedHeight are both non-zero, and otherwise uses the parent's measure specs. onDraw draws
 * nothing until contentBitmap is set.
 */
package com.jalmeria.history.listItem

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import com.bytedance.frameworks.apm.trace.MethodCollector

class RoundImageView(context: Context) : View(context) {

    private var overlayBitmap: Bitmap? = null
    private var contentBitmap: Bitmap? = null

    // 固定宽高
    private var fixedWidth = 0
    private var fixedHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        MethodCollector.i(47523)
        // 强制使用固定尺寸进行测量
        if (fixedWidth != 0 && fixedHeight != 0) {
            val width = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.UNSPECIFIED)
            val height = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.UNSPECIFIED)
            super.onMeasure(width, height)
            setMeasuredDimension(width, height)
        } else {
            // 默认测量逻辑
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        MethodCollector.o(47523)
    }


    override fun onDraw(canvas: Canvas) {
        MethodCollector.i(47609)
        super.onDraw(canvas)
        // The early return still calls MethodCollector.o, so the i/o pair stays matched on every
        // path.
        if (contentBitmap == null) {
            MethodCollector.o(47609)
            return
        }
        contentBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
        MethodCollector.o(47609)
    }

    override fun onDetachedFromWindow() {
        MethodCollector.i(47626)
        super.onDetachedFromWindow()
        overlayBitmap?.recycle()
        // Each recycled bitmap is set to null, so the null check in onDraw skips it if the view is
        // attached again.
        overlayBitmap = null

        contentBitmap?.recycle()
        contentBitmap = null
        MethodCollector.o(47626)
    }


}
