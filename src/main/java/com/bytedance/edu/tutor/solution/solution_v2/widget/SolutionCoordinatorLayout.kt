/*
 * A CoordinatorLayout that records, on each ACTION_DOWN, whether the touch lands inside the child
 * with id input_bar. While that flag is set, it refuses to intercept, so the input bar receives
 * the whole gesture. The flag is set in dispatchTouchEvent before the superclass dispatch calls
 * onInterceptTouchEvent. All three touch methods turn a superclass exception into false.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.brisabex.hippo.R
import com.ss.android.agilelogger.ALog

class SolutionCoordinatorLayout: CoordinatorLayout {
    private var touchOnInputBar = false
    private var inputBar: View? = null
    private val hitRect = Rect()
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The bar is looked up on the first dispatch and then kept; if it is absent, the lookup
        // runs again on every event.
        if (inputBar == null) {
            inputBar = findViewById(R.id.input_bar)
        }
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // Clearing the flag first stops a value from the last gesture carrying over when no
            // bar is found.
            touchOnInputBar = false
            inputBar?.run {
                // getHitRect gives bounds in the bar's parent coordinates and ev.x/y are relative
                // to this layout, so they match when the bar is a direct child. Example: with
                // bounds (0,1800,1080,1920), a touch at y=1850 sets the flag to true.
                getHitRect(hitRect)
                touchOnInputBar = hitRect.contains(ev.x.toInt(), ev.y.toInt())
            }
            ALog.d("SolutionCoordinatorLayout", "是否点击在 InputBar 上: $touchOnInputBar")
        }
        return runCatching { super.dispatchTouchEvent(ev) }.getOrDefault(false)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The flag lasts until the next ACTION_DOWN, so every MOVE and UP of that gesture also
        // skips interception.
        if (touchOnInputBar) {
            return false
        }
        return runCatching { super.onInterceptTouchEvent(ev) }.getOrDefault(false)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return runCatching { super.onTouchEvent(ev) }.getOrDefault(false)
    }
}
