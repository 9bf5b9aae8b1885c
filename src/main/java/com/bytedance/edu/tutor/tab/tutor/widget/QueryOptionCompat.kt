/*
 * Vertical panel that inflates a camera option button, a keyboard option area and a limit_free_ic
 * icon, and exposes setters for their click handlers and the icon's visibility. Its init registers
 * a LayoutListener. After a layout pass gives the camera button a real width and height, that
 * listener calls applyButtonGradient, which paints a diagonal gradient sized to those dimensions.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setGradientBackground
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.button.TutorButton

class QueryOptionCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        clipChildren = false
        inflate(context, R.layout.view_query_option_compat, this)
        // The gradient needs measured sizes, so it waits for the first global layout instead of
        // running here, where width and height are still zero.
        viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, viewTreeObserver, this))
    }
    
    fun setCameraOnClick(onclick: () -> Unit) {
        findViewById<TutorButton>(R.id.camera_option).setClickListener { onclick() }
    }

    fun setKeyboardOnClick(onclick: () -> Unit) {
        findViewById<FrameLayout>(R.id.keyboard_option).setClickListener { onclick() }
    }

    fun setLimitFreeVisible(boolean: Boolean) {
        if (boolean) {
            findViewById<ImageView>(R.id.limit_free_ic).show()
        } else {
            findViewById<ImageView>(R.id.limit_free_ic).hide()
        }
    }

    fun applyButtonGradient() {
        // If the layout has no camera button, this returns without painting. Any error thrown
        // while painting is swallowed.
        val btn = (findViewById<TutorButton>(R.id.camera_option) ?: return)
        try {
            btn.setGradientBackground(
                intArrayOf(Color.parseColor("#11C9C7"), Color.parseColor("#1AC87C")), floatArrayOf(0f, 1f),
                Point(0, btn.height), Point(btn.width, 0),
                80.dpToPx()
            )
        } catch (e: Throwable) {
            // 渐变设置失败时忽略
        }
    }
}
