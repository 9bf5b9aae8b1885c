package com.bytedance.edu.tutor.solution.sheet

import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * The correction page's bottom sheet: set on [sheet], it starts in [initState], tells the page
 * each state change together with the state before it, and each slide as the sheet's top; while
 * not interactive it takes no touches.
 */
class CorrectSheetBehavior(sheet: View, initState: Int) : BottomSheetBehavior<View>() {

    /** Space at the sheet's bottom that its content does not fill. */
    var bottomOffset = 0

    private var interactive = true
    private var lastState = initState
    private var scrollingChild: WeakReference<View>? = null
    private var stateChangedListener: ((Int, Int) -> Unit)? = null
    private var slideListener: ((Float) -> Unit)? = null

    init {
        (sheet.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = this
        state = initState
        addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                val old = lastState
                lastState = newState
                stateChangedListener?.invoke(old, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                slideListener?.invoke(bottomSheet.top.toFloat())
            }
        })
    }

    fun setOnStateChangedListener(listener: (old: Int, new: Int) -> Unit) {
        stateChangedListener = listener
    }

    fun setOnSlideListener(listener: (offset: Float) -> Unit) {
        slideListener = listener
    }

    fun isInteractive(): Boolean = interactive

    fun setInteractive(enable: Boolean) {
        interactive = enable
    }

    /** The view whose scrolling the sheet follows, such as the current page's chat list. */
    fun setScrollingChild(view: View?) {
        scrollingChild = view?.let { WeakReference(it) }
        view?.let { ViewCompat.setNestedScrollingEnabled(it, true) }
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean =
        interactive && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean =
        interactive && super.onTouchEvent(parent, child, event)
}
