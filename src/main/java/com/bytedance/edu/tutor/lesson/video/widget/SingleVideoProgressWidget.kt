/*
 * Draws a horizontal video progress bar with a round-capped thumb and turns taps, thumb drags and
 * external slides into listener callbacks. A position maps to x by x = horizontalPadding +
 * position / videoDuration * getDisplayProgressWidth(), and tap, drag and preview invert that
 * mapping. The bar is split at currentPosition into a brighter played part and a dimmer remainder.
 * A press within 20dp of the thumb starts a drag that reports onDragStart, onDragging, then onSeek
 * and onDragEnd. Drag starts and ends animate the thumb and bar thickness, and every redraw
 * reports a preview position.
 */
package com.bytedance.edu.tutor.lesson.video.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import anim.AnimSet
import anim.ValueAnim
import anim.autoAnimSet
import anim.valueAnim
import com.bytedance.edu.tutor.lesson.video.R
import com.bytedance.edu.tutor.lesson.video.service.SlidePositionType
import dimen.dp
import gesture.SimpleGestureListener
import progress.VideoProgressWidget
import slide.SlideState
import kotlin.math.abs
import kotlin.math.min

/**
 * 单视频进度条组件
 */
class SingleVideoProgressWidget(context: Context) : View(context), VideoProgressWidget {
    /**
     * At zero or below, onDraw draws nothing, and setProgress clamps every position to this value.
     */
    private var videoDuration = 0L

    /**
     * Public and writable; assigning it directly skips the clamp and redraw that setProgress
     * performs.
     */
    var currentPosition = 0L // 进度条当前位置

    /**
     * Set to currentPosition at the moment a touch drag passes the slop.
     */
    private var dragStartPosition = 0L
    private var progressListener: VideoProgressWidget.Listener? = null

    /**
     * Kept so that a new thumb animation, or detaching the view, can cancel the one in progress.
     */
    private var animator: AnimSet? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Bar thickness in pixels, read on each draw and animated between 5dp and 16dp.
     */
    private var progressStrokeWidth = 5.dp()
    private val horizontalPadding = 16.dp() // 视频进度条左右间距

    /**
     * Thumb thickness; the thumb is a zero-length line with a round cap, so this is the dot's
     * diameter.
     */
    private var thumbStrokeWidth = 10.dp()
    /**
     * Vertical length of the thumb line; the height animator always targets 0, so it stays 0.
     */
    private var thumbHeight = 0.dp()

    /**
     * Set to INVALID_POINTER_ID by resetTouchState, after which moves are ignored until the next
     * ACTION_DOWN.
     */
    private var activePointerId = 0
    private var downX = 0F
    private var downY = 0F
    private var lastX = 0F
    private var lastY = 0F
    /**
     * Thumb centre as last drawn, compared against the press in checkTapArea; it is stale until
     * onDraw runs.
     */
    private var thumbX = 0F
    private var thumbY = 0F
    /**
     * True once a press on the thumb has moved past touchSlop; it gates onDragStart/onDragEnd and
     * the thumb animation.
     */
    private var dragging = false
    /**
     * Set on every ACTION_DOWN by checkTapArea; only a press near the thumb can drag or seek on
     * release.
     */
    private var tapping = false

    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    /**
     * Receives every touch event first in onTouchEvent and handles single taps anywhere on the
     * bar.
     */
    private val gestureDetector = GestureDetector(context,
        object : SimpleGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                // A null event yields x = -horizontalPadding, which gives a negative position, so
                // the tap is ignored.
                val x = e?.x ?: (-1 * horizontalPadding).toFloat()
                // Example: track 1000 px, padding 48, duration 60000, tap at x=548 gives percent
                // 0.5 and position 30000.
                val percent = (x - horizontalPadding) * 1f / getDisplayProgressWidth()
                var position = percent * videoDuration
                // Taps left or right of the track are consumed without seeking.
                if (position > videoDuration || position < 0) {
                    return true
                }
                // A tap has no drag path, so the previous position is passed as both the start and
                // the last drag position.
                val lastPosition = currentPosition
                val dragTargetPosition = position.toLong()
                // Progress is set first so that onSeek receives the clamped value.
                setProgress(dragTargetPosition)
                progressListener?.onSeek(currentPosition)
                progressListener?.onTapSeek(dragStartPosition = lastPosition,
                    dragLastPosition = lastPosition,
                    dragTargetPosition = dragTargetPosition)
                return true
            }

            override fun onDown(e: MotionEvent?): Boolean {
                //事件拦截,这里不能始终返回false
                return true
            }
        }
    )

    init {
        // 默认 willNotDraw 状态下不会触发 onDraw
        setWillNotDraw(false)
    }

    /**
     * Fills the container in both directions; onDraw centres the bar vertically.
     */
    override fun attachTo(container: ViewGroup){
        container.addView(this, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun setVideoDuration(duration: Long) {
        videoDuration = duration
        invalidate()
    }

    /**
     * Only the upper end is clamped: a value above the duration becomes the duration, and a
     * negative value is kept.
     */
    override fun setProgress(position: Long){
        currentPosition = min(position, videoDuration)
        invalidate()
    }

    override fun setProgressListener(listener: VideoProgressWidget.Listener) {
        progressListener = listener
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no duration, thumbX/thumbY are not updated and no preview is reported either.
        if (videoDuration <= 0) {
            return
        }
        val drawY = measuredHeight * 0.5F
        // Half the stroke, so the played segment's round cap starts at horizontalPadding instead
        // of sticking out past it.
        val padding =  progressStrokeWidth * 0.5F
        // Example: position 15000 of 60000 on a 1000 px track gives cutX 250.
        val cutX = currentPosition * 1f / videoDuration * getDisplayProgressWidth()
        val leftX = getDisplayProgressWidth().toFloat()

        paint.style = Paint.Style.FILL
        paint.strokeWidth = progressStrokeWidth.toFloat()
        paint.strokeCap = Paint.Cap.ROUND

        // 前半部分进度条图
        paint.color = Color.argb(0.65F, 1F, 1F, 1F)
        canvas.drawLine(horizontalPadding +padding, drawY,
            horizontalPadding +cutX, drawY,
            paint)

        // 后半部分进度条图
        paint.color = Color.argb(0.12F, 1F, 1F, 1F)
        // Drawn after the played part, so its round cap overlaps the played end at cutX.
        canvas.drawLine(horizontalPadding +cutX, drawY,
            horizontalPadding +leftX, drawY,
            paint)

        // Saved for the touch hit test, and then passed to updatePreview so the listener hears a
        // preview on each redraw.
        thumbX = horizontalPadding + cutX
        thumbY = drawY

        // 视频预览数据刷新及逻辑监听
        updatePreview(thumbX)

        paint.strokeWidth = thumbStrokeWidth.toFloat()
        paint.color = resources.getColor(R.color.lesson_video_theme)
        // With thumbHeight 0, both ends coincide, and the round cap draws a dot centred on the
        // bar.
        canvas.drawLine(thumbX, thumbY + thumbHeight /2, thumbX,
            thumbY - thumbHeight /2, paint)
    }

    /**
     * Cancels any running set first so that two animations never write the same size fields; true
     * enlarges, false restores.
     */
    private fun animateThumb(play:Boolean) {
        animator?.cancel()
        animator = autoAnimSet {
            buildThumbAnimatorSet(this@SingleVideoProgressWidget, play, this)
        }
    }

    /**
     * Thumb width and height run together, paired with the bar stroke; all three are linear over
     * 150 ms.
     */
    private fun buildThumbAnimatorSet(
        audioLengthSeekbar: SingleVideoProgressWidget,
        play: Boolean, it: AnimSet
    ) {
        it.playTogether(
            it.playTogether(
                valueAnim(buildWidth@{
                    buildThumbWidthAnimator(audioLengthSeekbar, play, this)
                }), valueAnim(buildHeight@{
                    buildThumbHeightAnimator(audioLengthSeekbar, play, this)
                })
            )
            , valueAnim(buildProgress@{
                buildProgressStrokeAnimator(audioLengthSeekbar, play, this)
            })
        )
    }

    /**
     * Starts from the current width, so an interrupted animation continues from where it stopped;
     * targets 14dp while playing, else 10dp.
     */
    private fun buildThumbWidthAnimator(
        audioLengthSeekbar: SingleVideoProgressWidget,
        play: Boolean, it: ValueAnim
    ) {
        //入场默认值：10dp；动画终值：14dp。
        it.setValues(intArrayOf(audioLengthSeekbar.thumbStrokeWidth,
            (if (play) 14 else 10).dp()))
        it.setInterpolator(LinearInterpolator())
        it.setDuration(150L)
        // No invalidate here; redraws come from the bar stroke updater, which runs in the same set
        // for the same duration.
        it.onUpdate { value ->
            audioLengthSeekbar.thumbStrokeWidth = value as Int
        }
    }

    private fun buildThumbHeightAnimator(
        audioLengthSeekbar: SingleVideoProgressWidget,
        play: Boolean, it: ValueAnim
    ) {
        // 入场默认值:0dp；动画终值：0dp。未变动。
        it.setValues(intArrayOf(audioLengthSeekbar.thumbHeight, 0))
        it.setInterpolator(LinearInterpolator())
        it.setDuration(150L)
        it.onUpdate { value ->
            audioLengthSeekbar.thumbHeight = value as Int
        }
    }

    private fun buildProgressStrokeAnimator(
        audioLengthSeekbar: SingleVideoProgressWidget,
        play: Boolean, it: ValueAnim
    ) {
        //入场默认值：5dp；动画终值：16dp。
        it.setValues(intArrayOf(audioLengthSeekbar.progressStrokeWidth,
            (if (play) 16 else 5).dp()))
        it.setInterpolator(LinearInterpolator())
        it.setDuration(150L)
        // This is the only updater that calls invalidate, which also repaints the thumb size
        // changes.
        it.onUpdate { value ->
            audioLengthSeekbar.progressStrokeWidth = value as Int
            audioLengthSeekbar.invalidate()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Fed before the switch so that taps are detected whatever this method returns.
        gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                val index = event.findPointerIndex(activePointerId)
                if (index < 0) return false
                downX = event.getX(index)
                downY = event.getY(index)
                dragging = false
                //ACTION_DOWN的时候判断按下位置是否在拖动点附近
                checkTapArea()
                //如果按在拖动点附近，则禁止父布局拦截触摸事件
                if (tapping) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                // Always true on down, so the view receives the rest of the gesture even away from
                // the thumb, which tap-seek needs.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return false
                }
                val idx = event.findPointerIndex(activePointerId)
                if (idx < 0) {
                    return false
                }
                //ACTION_DOWN的时候已判断是否按在拖动点附近
                if (!tapping) {
                    // A press away from the thumb never drags, and the parent is still allowed to
                    // intercept.
                    return super.onTouchEvent(event)
                }
                val ex = event.getX(idx)
                val ey = event.getY(idx)
                // Only horizontal travel is measured against the slop; once dragging, every later
                // move follows the finger.
                if (abs(ex - downX) > touchSlop || dragging) {
                    // Runs once per drag: the start position is recorded, listeners are told, and
                    // the thumb grows.
                    if (!dragging) {
                        dragStartPosition = currentPosition
                        progressListener?.onDragStart()
                        animateThumb(true)
                    }
                    dragging = true
                    dragTo(ex)
                }
                lastX = ex
                lastY = ey
                return super.onTouchEvent(event)
            }
            // Only the tracked pointer's release ends the gesture; a cancel also seeks to where
            // the drag reached.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = event.actionIndex
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    if (tapping) {
                        progressListener?.onSeek(currentPosition)
                    }
                    resetTouchState()
                }
                return super.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * tapping is left as is here; the next ACTION_DOWN recomputes it.
     */
    private fun resetTouchState() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        if (!tapping) {
            return
        }
        // ACTION_DOWN时禁止的父布局拦截，在这里恢复
        parent?.requestDisallowInterceptTouchEvent(false)
        // A press on the thumb that never passed the slop gets no onDragEnd and no shrink
        // animation.
        if (dragging) {
            progressListener?.onDragEnd(currentPosition.toInt())
            animateThumb(false)
        }
        dragging = false
    }

    /**
     * ACTION_DOWN的时候判断按下位置是否在拖动点附近
     */
    private fun checkTapArea() {
        // 按下点与拖动点在水平和竖直方向上的距离都不超过触摸范围
        val actionTouchArea = 20.dp().toFloat()
        // This is a square hit box: for example, with 20dp = 60 px and the thumb at (250,30), a
        // press at (300,50) counts.
        tapping =
            abs(thumbX - downX) <= actionTouchArea && abs(thumbY - downY) <= actionTouchArea
    }

    private fun dragTo(probeX: Float) {
        // Same x-to-position mapping as a tap, but out-of-range positions are clamped to [0,
        // videoDuration] instead of ignored.
        val percent = (probeX - horizontalPadding) * 1f / getDisplayProgressWidth()
        var position = percent * videoDuration
        if (position > videoDuration) {
            position = videoDuration.toFloat()
        }
        if (position < 0) {
            position = 0f
        }
        // END is checked first, so when the duration is 3000 or less, reaching the end reports
        // END, not START.
        val actionType = when {
            position >= videoDuration -> SlidePositionType.END
            position <= 3 * 1000f -> SlidePositionType.START
            else -> SlidePositionType.UNKNOWN
        }
        // The listener receives the new position before currentPosition is updated by setProgress.
        progressListener?.onDragging(position.toInt(), clampThumbX(probeX),
            actionType)
        setProgress(position.toLong())
    }

    /**
     * 视频滑动时预览数据刷新
     */
    private fun updatePreview(probeX: Float) {
        // This runs from onDraw with the thumb's own x, so it reports the drawn position clamped
        // to [0, videoDuration].
        val percent = (probeX - horizontalPadding) * 1f / getDisplayProgressWidth()
        var position = percent * videoDuration
        if (position > videoDuration) {
            position = videoDuration.toFloat()
        }
        if (position < 0) {
            position = 0f
        }
        val clampX = clampThumbX(probeX)
        progressListener?.onPreviewUpdate(position.toInt(), clampX)
    }

    /**
     * 渲染的拖动点边界限制
     */
    private fun clampThumbX(probeX: Float): Int {
        // Limits x to [horizontalPadding, width - horizontalPadding] and truncates it to whole
        // pixels.
        return when {
            probeX < horizontalPadding -> horizontalPadding
            probeX > width - horizontalPadding -> width - horizontalPadding
            else -> probeX.toInt()
        }
    }

    /**
     * 总共的进度条展示长度
     */
    fun getDisplayProgressWidth(): Int {
        // The divisor for every x-to-position mapping. For example, 1080 px measured width with 48
        // px padding gives 984.
        return measuredWidth - horizontalPadding * 2
    }

    /**
     * Drives the same listener and animation as a touch drag, but leaves the touch state
     * (dragging, tapping) untouched.
     */
    override fun onSlideStart() {
        progressListener?.onDragStart()
        animateThumb(true)
    }

    override fun onSlide(distance: Float) {
        // distance is a fraction of the whole duration added to the slide's start: start 10000,
        // duration 60000, distance 0.25 gives 25000.
        var position = SlideState.getStartPosition() + videoDuration * distance
        if (position > videoDuration) {
            position = videoDuration.toFloat()
        }
        if (position < 0) {
            position = 0f
        }
        val actionType = when {
            position >= videoDuration -> SlidePositionType.END
            position <= 3 * 1000f -> SlidePositionType.START
            else -> SlidePositionType.UNKNOWN
        }
        // No finger x exists here, so the thumb x from the last draw is reported.
        progressListener?.onDragging(position.toInt(), clampThumbX(thumbX),
            actionType)
        setProgress(position.toLong())
    }

    /**
     * Order here is onSeek, shrink, then onDragEnd, matching the touch path where onSeek precedes
     * resetTouchState.
     */
    override fun onSlideEnd() {
        progressListener?.onSeek(currentPosition)
        animateThumb(false)
        progressListener?.onDragEnd(currentPosition.toInt())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the size updaters from writing fields and invalidating after the view leaves the
        // window.
        animator?.cancel()
    }
}
