/*
 * A LinearLayout whose height is capped by maxHeight at measure time. Once the measured height
 * reaches the cap, it paints edge drawables over its top and lower edge after its children.
 * resetMaxHeight removes the cap, sets the height back to wrap-content and anchors content to the
 * top. setAnchorBottom switches the gravity between top and bottom. A new maxHeight only applies
 * on the next measure pass.
 */
package com.bytedance.edu.tutor.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx

class MaxHeightLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The setter only stores the value and triggers no relayout, so callers must request one
     * themselves.
     */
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

    /**
     * Loaded on first use, which is the first draw where the cap has been reached.
     */
    private val topDrawable by lazy { ScreenUtils.ColorResolver.getDrawable(context, 2131232612) }
    private val bottomDrawable by lazy { ScreenUtils.ColorResolver.getDrawable(context, 2131230889) }

    init {
        // Layouts skip their own drawing by default, and without this call the edge drawables
        // would never be painted.
        setWillNotDraw(false)
    }

    fun resetMaxHeight() {
        // Assigning layoutParams afterwards is what triggers the relayout.
        maxHeight = Integer.MAX_VALUE;
        val params = layoutParams
        params.height = LayoutParams.WRAP_CONTENT;
        setAnchorBottom(false);
        layoutParams = params
    }

    fun setAnchorBottom(anchorBottom: Boolean) {
        gravity = if (anchorBottom) Gravity.BOTTOM else Gravity.TOP
        showingTop = !anchorBottom
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without a limit, use the largest size a MeasureSpec can hold
        super.onMeasure(widthMeasureSpec, if (maxHeight == Integer.MAX_VALUE) {
            // Shifting right by 2 keeps the size within the bits a MeasureSpec keeps for size, so
            // the mode bits stay intact.
            MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        } else {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        })
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (!drawEdges) return
        // With the AT_MOST cap, this holds once content fills or overflows the limit.
        if (measuredHeight >= maxHeight && canvas != null) {
            topDrawable.setBounds(0, 0, width, 6.dpToPx())
            topDrawable.draw(canvas)
            // The bottom drawable is 32dp tall and starts 47dp above the bottom edge, which leaves
            // a 15dp gap below it.
            val bottomTop = height - 47.dpToPx()
            bottomDrawable.setBounds(0, bottomTop, width, bottomTop + 32.dpToPx())
            bottomDrawable.draw(canvas)
        }
    }

}
