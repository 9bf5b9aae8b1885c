/*
 * Lets the user flick a child tagged "draggable" upward to trigger a dismiss callback.
 * ViewDragHelper receives every touch through onInterceptTouchEvent and onTouchEvent, and
 * DragCallback limits movement to upward vertical drags. On release, a long or fast upward drag
 * calls onGetThreshold. Otherwise the child is animated back to initialY, with computeScroll
 * driving each frame.
 */
package com.bytedance.edu.tutor.notice.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.ss.android.agilelogger.ALog
import kotlin.math.abs

class AppInnerPushWipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1.0f, DragCallback())
    private var initialY: Int = 0
    private val dismissDistance = 80 // 向上呼出的消失距离
    private val velocityThreshold = 1500 // 速度阈值，单位：像素/秒
    var onGetThreshold: (() -> Unit)? = null

    init {
        // 延迟获取初始 Y 坐标，确保视图已经布局完成
        post {
            val view = findViewWithTag<View>("draggable")
            // Read after layout via post; if no child is tagged, the return point is 0.
            initialY = view?.top ?: 0
        }
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps the following move and up events coming to the drag helper.
        return true
    }

    inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child.tag == "draggable" // Only capture the draggable view
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return child.left // Disable horizontal dragging
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // The limit is the child's current top, so within a drag it can only move further up,
            // never back down.
            return top.coerceAtMost(child.top) // 只允许向上滑动
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val currentTop = releasedChild.top
            // Example: initialY 40 and a release top of -50 give 90, which passes the 80 pixel
            // distance.
            val distanceMoved = abs(initialY - currentTop)

            ALog.d("AppInnerPushWipeLayout", "onViewReleased: distance = $distanceMoved, initialY = $initialY, yvel = $yvel")

            // 判断是否向上滑动超过阈值或速度超过阈值
            if (distanceMoved >= dismissDistance || yvel < -velocityThreshold) {
                // Nothing here moves the child, so it stays where it was released and the callback
                // decides what happens next.
                onGetThreshold?.invoke()
            } else {
                // 否则返回初始位置
                settleView(releasedChild)
            }
        }

        private fun settleView(view: View) {
            if (dragHelper.settleCapturedViewAt(view.left, initialY)) {
                ViewCompat.postInvalidateOnAnimation(this@AppInnerPushWipeLayout)
            }
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // A non-zero range lets ViewDragHelper pass its touch-slop check and capture vertical
            // drags over clickable children.
            return child.height // 允许向上拖动
        }
    }
}
