/*
 * A RelativeLayout that passes maxHeight to measurement as an AT_MOST limit on its height. Once
 * the measured height reaches that limit, it paints a 6dp drawable across the top and a second
 * drawable near the bottom, on top of its children. It has no reset or anchoring helpers, so
 * showingTop is only stored here.
 */
package com.bytedance.edu.tutor.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx

class MaxHeightRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var maxHeight = Integer.MAX_VALUE
        set(newValue) {
            if (field != newValue) {
                field = newValue
            }
        }
    var showingTop = true
        set(value) {
            if (field != value) {
                field = value
            }
        }
    var drawEdges = true

    private val topDrawable by lazy { ScreenUtils.ColorResolver.getDrawable(context, 2131232612) }
    private val bottomDrawable by lazy { ScreenUtils.ColorResolver.getDrawable(context, 2131230889) }

    init {
        // Needed so that draw() runs for this layout and the edge drawables get painted.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without a limit, use the largest size a MeasureSpec can hold
        super.onMeasure(widthMeasureSpec, if (maxHeight == Integer.MAX_VALUE) {
            // The size is kept small enough to fit the MeasureSpec size field, so the mode bits
            // stay intact.
            MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        } else {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        })
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (!drawEdges) return
        // Skipped when drawEdges is off or when the content stays below the cap.
        if (measuredHeight >= maxHeight && canvas != null) {
            topDrawable.setBounds(0, 0, width, 6.dpToPx())
            topDrawable.draw(canvas)
            // Places a 32dp band whose top is 47dp above the bottom edge.
            val bottomTop = height - 47.dpToPx()
            bottomDrawable.setBounds(0, bottomTop, width, bottomTop + 32.dpToPx())
            bottomDrawable.draw(canvas)
        }
    }

}
