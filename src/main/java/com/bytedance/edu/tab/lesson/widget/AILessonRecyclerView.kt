/*
 * Watches every touch gesture before RecyclerView handles it, and once the movement from the down
 * point is clearly vertical, asks the parent chain to stop intercepting so the list keeps the
 * scroll. A down event or the end of a gesture clears the confirmation and allows interception
 * again. Each stage is logged, and every event is still passed on to RecyclerView unchanged.
 */
package com.bytedance.edu.tab.lesson.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.agilelogger.ALog
import kotlin.math.max

/**
 * 课程页 RecyclerView 的触摸探针和调试日志。
 *
 * 确认纵向滑动后请求父容器不再拦截触摸事件。
 */
class AILessonRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Half the system touch slop, with a minimum of 1 px. For example, a slop of 16 gives 8.
     */
    private val touchSlop = max(1, ViewConfiguration.get(context).scaledTouchSlop / 2)
    /**
     * lastX and lastY are set only on down, so dx and dy measure the total movement from the down
     * point.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var verticalScrollConfirmed = false

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                verticalScrollConfirmed = false
                ALog.i(TAG, "ACTION_DOWN x=$lastX, y=$lastY, verticalTouchSlop=$touchSlop")
                parent?.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_MOVE -> {
                // Checking stops once the scroll is confirmed, so the disallow request is sent
                // only once per gesture.
                if (!verticalScrollConfirmed) {
                    val dx = event.x - lastX
                    val dy = event.y - lastY
                    if (isVerticalSwipe(dx, dy)) {
                        verticalScrollConfirmed = true
                        ALog.i(TAG, "vertical scroll confirmed, dx=$dx, dy=$dy, request parent disallow intercept")
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                ALog.i(
                    TAG,
                    "gesture end action=${event.actionMasked}, verticalScrollConfirmed=$verticalScrollConfirmed",
                )
                verticalScrollConfirmed = false
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun isVerticalSwipe(dx: Float, dy: Float): Boolean {
        val absDx = kotlin.math.abs(dx)
        val absDy = kotlin.math.abs(dy)
        // The vertical travel must exceed the slop and be more than 0.75 times the horizontal
        // travel. With a slop of 8, dx 10 and dy 9 qualify, since 9 > 8 and 9 > 7.5, while dx 20
        // and dy 9 do not.
        return absDy > touchSlop && absDy > absDx * 0.75
    }

    companion object {
        private const val TAG = "AILessonRecyclerView"
    }
}
