/*
 * Lets a horizontal RecyclerView be dragged past its first or last item and springs it back, by
 * moving translationX instead of scrolling. It installs itself as the view's touch listener on
 * construction. Move events run through a state machine held in state. Up, cancel or a change of
 * leading finger builds a return animation from the last drag velocity, and that animation's
 * callbacks put state back to IDLE. startAttribute records where and in which direction the drag
 * began, edgeFlags decides which edges may be dragged, and release detaches everything and stops
 * any animation.
 */
package com.bytedance.edu.tutor.solution.similar.overscroll

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.animation.BaseAnimation
import com.bytedance.edu.tutor.animation.PropertyAnimationFactory
import com.ss.android.agilelogger.ALog
import kotlin.math.abs
import kotlin.math.max

// RecyclerView 水平方向边缘拖动及回弹处理
@SuppressLint("ClickableViewAccessibility")
class ChunkBlockIndexingInfo(private val recyclerView: RecyclerView) : View.OnTouchListener {

    companion object {
        private const val TAG = "[HRVEdgeScrollHelper]"

        /**
         * IDLE leaves scrolling to the RecyclerView, the two DRAG states own the gesture, and
         * CANCEL swallows move events while a return animation runs.
         */
        private const val IDLE = 0
        private const val DRAG_LEFT = 1
        private const val DRAG_RIGHT = 2
        private const val CANCEL = 3

        private const val DEFAULT_MAX_DRAG_TIME = 800L
        private const val DEFAULT_MIN_BACK_DRAG_TIME = 200L
    }

    internal var state: Int = IDLE
    /**
     * Current return animation, kept so that a new one or release can cancel it first.
     */
    private var animator: BaseAnimation? = null
    /**
     * Last drag speed in pixels per millisecond, signed like the x delta; it is read only when the
     * return animation is built.
     */
    private var velocity: Float = 0f
    private val deceleration = -2f
    /**
     * Moves in the starting direction advance translation at a third of the finger distance, which
     * gives resistance; moves back follow the finger one to one.
     */
    private val sameDirectionDivisor = 3f
    private val oppositeDirectionDivisor = 1f

    // 触发 overScroll 时候 recyclerView 的 attribute
    internal var startAttribute = ScrollStartAttribute()

    /**
     * Bit 0x1 enables the start edge and bit 0x10 the end edge; the default value enables both.
     */
    private var edgeFlags: Int = 0x11

    init {
        attachListeners()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false hands the event on to the RecyclerView, so down events and moves outside
        // a drag scroll it normally.
        return when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> handleMove(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleCancel()
            else -> false
        }
    }

    @SuppressLint("Recycle")
    private fun handleMove(event: MotionEvent): Boolean {
        // 0 未处理
        // 1 拖动左边缘
        // 2 拖动右边缘
        // 3 取消
        // 全部未处理就当做是在 RecyclerView 自己处理
        ALog.i(TAG, "handleMoveTouchEvent state:$state.")
        when (state) {
            IDLE -> {
                ALog.i(TAG, "handleMoveTouchEvent IDLE start.")
                val moveAttribute = computeMoveAttribute(event) ?: run {
                    ALog.i(TAG, "handleMoveTouchEvent IDLE move attr is null.")
                    return false
                }
                // 只在第一次拖动开启
                if (recyclerView.isAtStart && moveAttribute.isForward && isStartEnabled
                    || recyclerView.isAtEnd && !moveAttribute.isForward && isEndEnabled
                ) {
                    // Reached only when the list cannot scroll further in the finger's direction
                    // (rightward at the start, leftward at the end) and that edge is enabled.
                    startAttribute.pointerId = event.getPointerId(0)
                    startAttribute.absOffset = moveAttribute.absOffset
                    startAttribute.isForward = moveAttribute.isForward
                    ALog.i(TAG, "handleMoveTouchEvent IDLE attr:$startAttribute. try handle drag move.")
                    // 拖动触发
                    state = if (startAttribute.isForward) DRAG_LEFT else DRAG_RIGHT
                    // Re-enters in the drag state so that this same event already moves the view;
                    // that first step always uses the same-direction divisor.
                    return handleMove(event)
                }
                ALog.i(TAG, "handleMoveTouchEvent IDLE end.")
            }

            DRAG_LEFT, DRAG_RIGHT -> {
                ALog.i(TAG, "handleMoveTouchEvent DRAG start. forward:${startAttribute.isForward}.")
                // A different pointer id at index 0 means another finger now leads, so the drag
                // ends and springs back as on release.
                if (startAttribute.pointerId != event.getPointerId(0)) {
                    ALog.i(TAG, "handleMoveTouchEvent DRAG pointerId not match.")
                    // 手指发生改变
                    state = CANCEL

                    animator?.cancel()

                    val animator = createReturnAnimator()
                    animator.start2()
                    this.animator = animator
                    return true
                }
                // A sample with no history or with mostly vertical motion is still consumed but
                // leaves translation unchanged.
                val moveAttribute = computeMoveAttribute(event) ?: return true

                val divisor = if (moveAttribute.isForward == startAttribute.isForward) {
                    sameDirectionDivisor
                } else {
                    oppositeDirectionDivisor
                }

                // Example: a 30 px move in the starting direction adds 10 px, and a 30 px move
                // back subtracts 30 px.
                val increment = moveAttribute.offsetDx / divisor
                val newOffset = (moveAttribute.absOffset + increment)

                // Moving back past the starting translation ends the drag: translation snaps to
                // the start value and state returns to IDLE, so later moves scroll the list.
                if (startAttribute.isForward && !moveAttribute.isForward && newOffset <= startAttribute.absOffset
                    || !startAttribute.isForward && moveAttribute.isForward && newOffset >= startAttribute.absOffset
                ) {
                    ALog.i(TAG, "handleMoveTouchEvent DRAG direction not match.")

                    recyclerView.translationX = startAttribute.absOffset
                    event.offsetLocation(startAttribute.absOffset - event.getX(), 0f)
                    state = IDLE
                    return true
                }

                // 开启拖动手势
                recyclerView.parent?.requestDisallowInterceptTouchEvent(true)

                // The time runs from the oldest batched sample, and velocity uses the damped
                // increment; when the time difference is zero, the previous velocity is kept.
                val timeDiff = event.eventTime - event.getHistoricalEventTime(0)
                if (timeDiff > 0) {
                    velocity = increment / timeDiff
                }
                ALog.i(TAG, "handleMoveTouchEvent DRAG newOffset:$newOffset.")
                recyclerView.translationX = newOffset
                return true
            }

            CANCEL -> {
                return true
            }
        }
        return false
    }

    private fun computeMoveAttribute(event: MotionEvent): MoveAttribute? {
        val base = 0

        // Without historical samples no delta can be formed, so the event is not treated as a drag
        // step.
        if (event.historySize == 0) {
            return null
        }

        // The delta runs from the oldest batched sample to the current one for pointer index 0.
        val moveYOffset = event.getY(base) - event.getHistoricalY(base, 0)
        val moveXOffset = event.getX(base) - event.getHistoricalX(base, 0)
        if (abs(moveXOffset) < abs(moveYOffset)) {
            return null
        }

        return MoveAttribute(moveXOffset, recyclerView.translationX, moveXOffset > 0)
    }

    private fun handleCancel(): Boolean {
        // Returns false even after starting the return animation, so the RecyclerView still
        // receives the up or cancel event.
        when (state) {
            DRAG_LEFT, DRAG_RIGHT -> {
                state = CANCEL

                animator?.cancel()

                val animator = createReturnAnimator()
                animator.start2()
                this.animator = animator
            }
            CANCEL -> {
                return true
            }
        }
        return false
    }

    private fun attachListeners() {
        // Replaces any touch listener already set and turns off the platform edge glow; release
        // switches it to OVER_SCROLL_ALWAYS.
        recyclerView.setOnTouchListener(this)
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    }

    /**
     * 清除方向
     *
     * @param flag 要清除的方向标志位
     */
    fun clearEdgeFlag(flag: Int) {
        // Clearing 0x1 blocks new start-edge drags and clearing 0x10 blocks new end-edge drags; a
        // drag already in progress continues.
        edgeFlags = edgeFlags and flag.inv()
    }

    /**
     * 开启方向
     *
     * @param flag 要开启的方向标志位
     */
    fun overScrollAlwaysEnable(flag: Int) {
        edgeFlags = edgeFlags or flag
    }

    private val isStartEnabled: Boolean
        get() = edgeFlags and 0x1 != 0

    private val isEndEnabled: Boolean
        get() = edgeFlags and 0x10 != 0

    fun release() {
        animator?.cancel()

        recyclerView.setOnTouchListener(null)
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_ALWAYS
    }

    private fun createReturnAnimator(): BaseAnimation {
        val curOffset = recyclerView.translationX
        val measureWidth = recyclerView.width.toFloat()

        val velocity = velocity

        // A velocity of zero, or one pointing back toward the starting direction, skips the coast
        // and returns straight away.
        if (velocity == 0f || velocity < 0 && startAttribute.isForward
            || velocity > 0 && !startAttribute.isForward
        ) {
            // 没有速度或速度朝向起始位置时直接反弹
            val duration =
                (abs(curOffset.toDouble()) / measureWidth * DEFAULT_MAX_DRAG_TIME).toFloat()

            // The duration scales with the current translation over the view width and is at least
            // 200 ms: 100 px on a 1000 px view gives 80 ms, raised to 200.
            return PropertyAnimationFactory.createPropertyAnimation {
                setTarget2(recyclerView)
                setTranslationX(floatArrayOf(startAttribute.absOffset))
                setDuration2(max(duration.toLong(), DEFAULT_MIN_BACK_DRAG_TIME))
                setInterpolator2(DecelerateInterpolator())
                onCancel = { state = IDLE }
                onEnd = { state = IDLE }
            }
        } else {
            // Uniform deceleration of 2 gives a coast time of |v| / 2 and a coast distance of
            // v·|v| / 4; at v = 2 px/ms the view coasts 1 px further in 1 ms.
            var duration = (-abs(velocity) / deceleration)
            duration = if (duration < 0) 0f else duration
            val offset = curOffset + (-velocity * abs(velocity)) / (deceleration * 2f)
            val duration2 =
                (abs(offset.toDouble()) / measureWidth * DEFAULT_MAX_DRAG_TIME).toFloat()
            // Coasts to offset first, then returns to startAttribute.absOffset. The coast step's end
            // keeps CANCEL; any other end or cancel resets state to IDLE.
            return AnimatorSetBuilders.createGroup {
                // The coast runs before the return, and the return duration scales with the coast
                // end position over the width, at least 200 ms.
                playBefore(
                    addPropertyAnimation {
                        setTarget2(recyclerView)
                        setTranslationX(floatArrayOf(offset))
                        setDuration2(duration.toLong())
                        setInterpolator2(DecelerateInterpolator())
                        onCancel = { state = IDLE }
                        onEnd = { state = CANCEL }
                    },
                    addPropertyAnimation {
                        setTarget2(recyclerView)
                        setTranslationX(floatArrayOf(startAttribute.absOffset))
                        setDuration2(max(duration2.toLong(), DEFAULT_MIN_BACK_DRAG_TIME))
                        setInterpolator2(DecelerateInterpolator())
                        onCancel = { state = IDLE }
                        onEnd = { state = IDLE }
                    }
                )
                onCancel = { state = IDLE }
                onEnd = { state = IDLE }
            }
        }
    }
}
