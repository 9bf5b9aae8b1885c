/*
 * A custom View draws a horizontal progress track split at the current position into a played and
 * an unplayed segment, with a thumb at the split, and reports seeks and drags to a
 * SlideController.ProgressCallback. Callers set the duration and position through the
 * SlideController methods, and each call redraws. onDraw places the thumb and saves its
 * coordinates; the touch hit-test and setPlaybackRate then read those coordinates, so they only
 * hold after at least one draw. A tap seeks through the GestureDetector. A drag that starts on the
 * thumb maps the finger's x to a position until the finger lifts. The thumb and track are animated
 * larger while sliding and smaller afterwards.
 */
package com.bytedance.edu.tutor.mediaTool.video.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.dsl.build
import com.bytedance.edu.tutor.mediaTool.video.service.SlideController
import com.bytedance.edu.tutor.mediaTool.video.service.SlidePositionType
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackConfig
import com.edu.tutor.guix.style.dpToPx as toDp
import com.ss.android.ugc.aweme.compat.SimpleOnGestureListenerCompat

/**
 * 播放页面进度条；
 *
 * 样式为细线条状进度条，上面有一个小的拖动杆。
 * */
class VideoSeekBar(context: Context) : View(context), SlideController {

    /**
     * One Paint serves all three segments, so onDraw sets the colour and stroke width again before
     * each segment.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var startPosition = 0L
    /**
     * Horizontal distance the finger must travel after pressing the thumb before the press counts
     * as a drag.
     */
    private val mTouchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    private var listener: SlideController.ProgressCallback? = null

    /**
     * At zero or below, nothing is drawn. It is also the upper bound that seekTo applies to
     * currentPosition.
     */
    private var videoDuration: Long = 0

    var currentPosition: Long = 0

    /**
     * Stroke width of the track. The animation moves it between 6dp and 16dp.
     */
    var trackHeight = 6.toDp()

    val horizontalPadding = 16.toDp()

    val viewCache = mutableMapOf<Int, View>()

    var thumbWidth = 8.toDp()

    /**
     * The animation always targets 0 here, so the thumb line has no length and its look comes from
     * thumbWidth and the round cap.
     */
    var thumbHeight = 0.toDp()

    private var animationSet: AnimatorSetGroup? = null

    init {
        setWillNotDraw(false)
    }

    /**
     * Sentinel meaning no pointer is tracked. MOVE events are ignored while activePointerId holds
     * it.
     */
    private val invalidPointerId = -1
    private var activePointerId = 0

    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Written by onDraw and read by checkTouchOnThumb and setPlaybackRate. Both stay 0 until the
     * first draw.
     */
    private var thumbX = 0f
    private var centerY = 0f
    /**
     * dragging turns true only after the slop is crossed. startedOnThumb is decided once per DOWN.
     */
    private var dragging = false
    private var startedOnThumb = false

    private val gestureDetector = GestureDetector(context, object : SimpleOnGestureListenerCompat() {

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            // Converts the tap into a position. With a progress width of 1000px, a tap 500px past
            // the padding gives ratio 0.5, which is 30000 of a 60000 duration.
            val xPosition = (e?.x ?: 0f) - horizontalPadding
            val ratio = xPosition * 1f / getDisplayProgressWidth()
            val clickedPosition = ratio * videoDuration
            // Taps outside the track are consumed without seeking.
            if (clickedPosition > videoDuration || clickedPosition < 0) {
                return true
            }
            val oldPosition = currentPosition

            this@VideoSeekBar.seekTo(clickedPosition.toLong())
            // onSeekTo receives the clamped position, while onTimeUpdate receives the old position
            // twice and the unclamped tap position.
            listener?.onSeekTo(currentPosition)
            listener?.onTimeUpdate(oldPosition, oldPosition, clickedPosition.toLong())
            return true
        }

        // 消费按下事件，后续手势才能被识别
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

    })

    override fun attachTo(container: ViewGroup) {
        container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun setVideoDuration(duration: Long) {
        this.videoDuration = duration
        invalidate()
    }

    override fun seekTo(position: Long) {
        // Only the upper bound is enforced, so a negative position passes through unchanged.
        this.currentPosition = position.coerceAtMost(videoDuration)
        invalidate()
    }

    override fun setListener(listener: SlideController.ProgressCallback?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (videoDuration <= 0) {
            return  // 防止绘制异常
        }
        val progressHeight = this.measuredHeight * 0.5f
        // Starting half a stroke in keeps the left round cap from reaching past horizontalPadding.
        val startWidth = trackHeight * 0.5f
        // Played fraction times the progress width. For example, 15000 of 60000 over a 1000px
        // track gives 250px.
        val bufferWidth = (currentPosition * 1f / videoDuration * getDisplayProgressWidth())
        val endWidth = getDisplayProgressWidth().toFloat()

        // 绘制已播放进度
        paint.color = this.resources.getColor(R.color.TextColorPlaceholder)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = trackHeight.toFloat()
        paint.strokeCap = Paint.Cap.ROUND

        canvas.drawLine(startWidth + horizontalPadding, progressHeight, bufferWidth + horizontalPadding, progressHeight, paint)

        paint.color = this.resources.getColor(R.color.TransparentWhite50)
        canvas.drawLine(bufferWidth + horizontalPadding, progressHeight, endWidth + horizontalPadding, progressHeight, paint)

        // 绘制拖动杆
        thumbX = (bufferWidth + horizontalPadding)
        centerY = progressHeight
        // Reports the thumb's position to the listener on every redraw, including each animation
        // frame.
        previewAt(bufferWidth + horizontalPadding)
        paint.strokeWidth = thumbWidth.toFloat()
        paint.color = this.resources.getColor(R.color.Black10)
        canvas.drawLine(thumbX, centerY + this.thumbHeight / 2, thumbX, centerY - this.thumbHeight / 2, paint) // 画手柄竖版
    }

    private fun animateThumbs(enlarge: Boolean) {
        // Cancelling first keeps two animations from writing the same fields at once.
        animationSet?.cancel2()
        animationSet = AnimatorSetBuilders.createAndStart {
            // [width, height, trackHeight] 在收起和展开状态之间切换
            playWith(
                playWith(
                    build {
                        // Each animation starts from the current value, so reversing midway
                        // continues smoothly instead of jumping.
                        setValues(intArrayOf(thumbWidth, if (enlarge) 14.toDp() else 8.toDp()))
                        setInterpolator(LinearInterpolator())
                        setDuration(150)
                        onUpdate { thumbWidth = it as Int }
                    },
                    build {
                        setValues(intArrayOf(thumbHeight, 0))
                        setInterpolator(LinearInterpolator())
                        setDuration(150)
                        onUpdate { thumbHeight = it as Int }
                    }
                ),
                build {
                    setValues(intArrayOf(trackHeight, if (enlarge) 16.toDp() else 6.toDp()))
                    setInterpolator(LinearInterpolator())
                    setDuration(150)
                    // Only this update invalidates. The width and height animators share the same
                    // 150 ms linear timing and are drawn by these redraws.
                    onUpdate {
                        trackHeight = it as Int
                        invalidate()
                    }
                })
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Every event also goes to the detector, so a tap is recognised alongside the drag
        // handling below.
        gestureDetector.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex < 0) return false
                downX = ev.getX(pointerIndex)
                downY = ev.getY(pointerIndex)
                dragging = false

                // The hit-test uses the thumb position from the last draw. A press on the thumb
                // stops the parent from intercepting, so a scrolling container cannot steal the
                // drag.
                checkTouchOnThumb()
                if (startedOnThumb) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                // Every DOWN is consumed so the view receives the rest of the gesture, including
                // taps away from the thumb.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == invalidPointerId) return false
                val moveIndex = ev.findPointerIndex(activePointerId)
                if (moveIndex < 0) return false

                // Ignore move when not started on thumb
                if (!startedOnThumb) return super.onTouchEvent(ev)
                val moveX = ev.getX(moveIndex)
                val moveY = ev.getY(moveIndex)
                // Only horizontal movement counts. Once dragging starts, it continues even if the
                // finger returns inside the slop.
                if (Math.abs(moveX - downX) > mTouchSlop || dragging) {
                    if (!dragging) {
                        // On the first move past the slop, the listener is told the slide started
                        // and the thumb grows.
                        startPosition = currentPosition
                        listener?.onSlideStart()
                        animateThumbs(true)
                    }
                    dragging = true
                    dragTo(moveX)
                }

                lastX = moveX
                lastY = moveY
                return super.onTouchEvent(ev)
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Only the tracked pointer ends the gesture. onSeekTo fires for any press that
                // started on the thumb, even without a drag.
                if (ev.getPointerId(ev.actionIndex) == activePointerId) {
                    if (startedOnThumb) {
                        listener?.onSeekTo(currentPosition)
                    }
                    finishDrag()
                }
                return super.onTouchEvent(ev)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // If the tracked pointer lifts while another finger stays down, the drag ends and
                // later MOVEs are ignored until the next DOWN.
                if (ev.getPointerId(ev.actionIndex) == activePointerId) {
                    if (startedOnThumb) {
                        listener?.onSeekTo(currentPosition)
                    }
                    finishDrag()
                }
                return super.onTouchEvent(ev)
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun finishDrag() {
        // The pointer is reset before the early return, so presses off the thumb also stop
        // tracking.
        activePointerId = invalidPointerId
        if (!startedOnThumb) return
        parent?.requestDisallowInterceptTouchEvent(false)
        if (dragging) {
            listener?.onProgressChanged(currentPosition.toInt())
            animateThumbs(false)
        }
        dragging = false
    }

    private fun checkTouchOnThumb() {
        // 检查手指点击是否在拖动杆上
        val horizontalRange = 20.toDp()
        // The thumb's hit box is a square reaching 20dp from the thumb centre in each axis.
        startedOnThumb = Math.abs(thumbX - downX) <= horizontalRange.toFloat() &&
                Math.abs(centerY - downY) <= horizontalRange.toFloat()
    }

    private fun dragTo(eventX: Float) {
        // Maps x to a position clamped to [0, videoDuration], then classifies it before seeking.
        val ratio = (eventX - horizontalPadding) * 1f / getDisplayProgressWidth()
        val clickedPosition = ratio * videoDuration
        val adjustedPosition = if (clickedPosition > videoDuration) videoDuration.toFloat() else clickedPosition
        var slidePositionType = SlidePositionType.UNKNOWN
        val finalPosition = if (adjustedPosition < 0) 0f else adjustedPosition
        // With a 60000 duration, 60000 gives END, 2500 gives START and 30000 gives UNKNOWN. When
        // the duration is 3000 or less, reaching the duration still gives END, because that test
        // runs first.
        if (finalPosition >= videoDuration) {
            slidePositionType = SlidePositionType.END
        } else if (finalPosition <= 3000) {
            slidePositionType = SlidePositionType.START
        }
        // The x passed along is clamped to the track, so anything placed at it stays over the bar.
        listener?.onPositionChanged(finalPosition.toInt(), clampX(eventX), slidePositionType)
        seekTo(finalPosition.toLong())
    }

    private fun previewAt(eventX: Float) {
        // Uses the same mapping as dragTo but neither seeks nor classifies.
        val ratio = (eventX - horizontalPadding) * 1f / getDisplayProgressWidth()
        val clickedPosition = ratio * videoDuration
        val adjustedPosition = if (clickedPosition > videoDuration) videoDuration.toFloat() else clickedPosition
        val finalPosition = if (adjustedPosition < 0) 0f else adjustedPosition
        listener?.onSeekRangeChanged(finalPosition.toInt(), clampX(eventX).toInt())
    }

    // 一定在进度条以内的区域
    private fun clampX(eventX: Float): Int {
        // Clamps x to [horizontalPadding, width − horizontalPadding].
        return if (eventX < horizontalPadding) {
            horizontalPadding
        } else {
            if (eventX > this.width - horizontalPadding) this.width - horizontalPadding else eventX.toInt()
        }
    }

    /**
     * Measured width minus padding on both sides. This is zero or negative when the view is
     * narrower than twice the padding.
     */
    fun getDisplayProgressWidth()= this.measuredWidth - horizontalPadding * 2

    override fun show() {
        // Enters the enlarged sliding state without any touch. release reverses it.
        listener?.onSlideStart()
        animateThumbs(true)
    }

    override fun setPlaybackRate(rate: Float) {
        // The rate is used as a fraction of the duration plus PlaybackConfig.bufferDuration. For
        // example, rate 0.5 with duration 60000 gives 30000 plus that offset, clamped to [0,
        // duration].
        val targetSlidePosition = rate * videoDuration + PlaybackConfig.bufferDuration
        val adjustedPosition = if (targetSlidePosition > videoDuration) videoDuration.toFloat() else targetSlidePosition

        var slidePositionType = SlidePositionType.UNKNOWN
        val finalPosition = if (adjustedPosition < 0) 0f else adjustedPosition
        if (finalPosition >= videoDuration) {
            slidePositionType = SlidePositionType.END
        } else if (finalPosition <= 3000) {
            slidePositionType = SlidePositionType.START
        }
        // Passes the thumb x from the last draw, not an x computed from the new position.
        listener?.onPositionChanged(finalPosition.toInt(), clampX(thumbX), slidePositionType)
        seekTo(finalPosition.toLong())
    }

    override fun release() {
        // Reports the final position both as a seek and as progress, and shrinks the thumb.
        listener?.onSeekTo(currentPosition)
        animateThumbs(false)
        listener?.onProgressChanged(currentPosition.toInt())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animation so its update callbacks no longer invalidate a detached view.
        animationSet?.cancel2()
    }

}
