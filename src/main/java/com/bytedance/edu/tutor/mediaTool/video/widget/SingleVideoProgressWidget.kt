/*
 * A single-line video seek bar view that draws the played and unplayed parts of a rounded track
 * plus a thumb, and turns taps and thumb drags into progress values reported through the
 * ProgressCallback. A positive setVideoDuration is needed before anything draws or converts. Touch
 * flows from onTouchEvent to checkThumbTouch on down, to seekToX once a move passes the touch
 * slop, and to endDrag on lift. thumbX and thumbY, written in onDraw, are what the next hit test
 * and seekBy read. External seeks through onSeekStart, seekBy and onSeekEnd drive the same
 * callbacks and size animation without touch.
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

import com.bytedance.edu.tutor.animation.dsl.AnimSetBuilder
import com.bytedance.edu.tutor.animation.dsl.autoAnimSet
import com.bytedance.edu.tutor.animation.dsl.valueAnim
import com.bytedance.edu.tutor.mediaTool.video.service.SlidePositionType
import com.bytedance.edu.tutor.mediaTool.video.service.VideoProgressService
import com.bytedance.edu.tutor.mediaTool.video.util.VideoProgressUtils
import com.edu.tutor.guix.util.DimenUtils
import com.ss.android.ugc.aweme.gesture.SimpleGestureListener

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Progress values share the unit of videoDuration, and pixel positions come from the measured
 * width minus horizontalPadding on both sides.
 */
class SingleVideoProgressWidget(context: Context) : View(context), VideoProgressService {
    // 进度总时长
    private var videoDuration = 0L
    // 当前进度
    private var progress = 0L
    // 进度变化监听
    private var progressListener: VideoProgressService.ProgressCallback? = null
    // 画笔
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 进度条高度
    private var strokeWidth = DimenUtils.dp(6)
    // 进度条左右padding
    private val horizontalPadding = DimenUtils.dp(16)
    // 滑块宽度
    private var thumbWidth = DimenUtils.dp(8)
    // 滑块高度
    private var thumbHeight = DimenUtils.dp(0)
    // 动画
    private var animSet: AnimSetBuilder? = null
    // 无效触点 ID
    private val invalidPointerId = -1
    // 当前追踪的触点 ID
    private var activePointerId = 0
    // ACTION_DOWN 时触点 X / Y
    private var downX = 0f
    private var downY = 0f
    // 是否已进入拖拽模式
    private var dragging = false
    // 上一次 MOVE 时触点 X / Y
    private var lastX = 0f
    private var lastY = 0f
    // 触点是否落在滑块上（true → 仅此时响应触摸）
    private var isThumbHit = false
    // 滑块X轴位置
    private var thumbX = 0f
    // 滑块Y轴位置
    private var thumbY = 0f
    // 拖动开始时的进度
    private var dragStartProgress = 0L


    /**
     * The slop is read from ViewConfiguration on first use, which is the first ACTION_MOVE over
     * the thumb.
     */
    private val touchSlopLazy = lazy { ViewConfiguration.get(context).scaledTouchSlop }
    private val mTouchSlop: Int by touchSlopLazy

    init {
        // This makes sure onDraw is called for this view.
        setWillNotDraw(false)
    }

    private val gestureDetector = GestureDetector(context, object : SimpleGestureListener() {
        override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
            // The tap position is made relative to the start of the track.
            val touchX = (event?.x ?: 0f) - horizontalPadding
            // 转换为视频进度
            val progress = touchX * 1.0f / getDisplayProgressWidth() * videoDuration
            // Taps left or right of the track are consumed without seeking.
            if (progress > videoDuration || progress < 0) return true
            val lastProgress = this@SingleVideoProgressWidget.progress
            // 设置进度
            setProgress(progress.toLong())
            // 回调
            progressListener?.onSeekEnd(this@SingleVideoProgressWidget.progress)
            // The progress from before the tap is passed as both of the first two arguments,
            // followed by the new target.
            progressListener?.onTapSeek(lastProgress, lastProgress, progress.toLong())
            return true
        }

        override fun onDown(event: MotionEvent?): Boolean {
            // Returning true on down keeps the GestureDetector tracking the gesture, so it can
            // later confirm a single tap.
            return true
        }
    })

    override fun attachTo(container: ViewGroup) {
        container.addView(this, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    override fun setVideoDuration(duration: Long) {
        videoDuration = duration
        invalidate()
    }

    override fun setProgress(progress: Long) {
        // Only the upper bound is clamped. While the duration is 0, every value becomes 0.
        this.progress = min(progress, videoDuration)
        invalidate()
    }

    override fun setProgressListener(listener: VideoProgressService.ProgressCallback) {
        this.progressListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // An unknown duration draws nothing, which also avoids dividing by zero below.
        if (videoDuration <= 0) return

        val centerY = measuredHeight * 0.5f
        val offset = strokeWidth * 0.5f
        // 已走进度宽度
        val playProgress = progress * 1.0f / videoDuration * getDisplayProgressWidth()
        // 进度条总宽度
        val downloadProgress = getDisplayProgressWidth().toFloat()

        paint.color = resources.getColor(R.color.GBW4)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = strokeWidth.toFloat()
        paint.strokeCap = Paint.Cap.ROUND

        // The played segment starts half a stroke in, so its round cap's outer edge sits exactly
        // at the padding.
        val startX = horizontalPadding + offset
        val bottomStopX = horizontalPadding + playProgress
        val topStartX = horizontalPadding + playProgress
        val endX = horizontalPadding + downloadProgress

        // 绘制已播放部分
        canvas.drawLine(startX, centerY, bottomStopX, centerY, paint)

        // 绘制未播放部分
        paint.color = resources.getColor(R.color.GBB1)
        // The unplayed segment is drawn second, so its round cap overlaps the end of the played
        // part.
        canvas.drawLine(topStartX, centerY, endX, centerY, paint)

        // 绘制拖拽标识
        thumbX = horizontalPadding + playProgress
        thumbY = centerY
        // Every redraw, including each animation frame, reports a preview seek for the current
        // thumb position.
        previewSeek(thumbX)
        paint.strokeWidth = thumbWidth.toFloat()
        paint.color = resources.getColor(R.color.GBL6)
        canvas.drawLine(thumbX, thumbY + thumbHeight / 2, thumbX, thumbY - thumbHeight / 2, paint)
    }

    // 拖动开始时放大滑块和进度条，结束时还原
    private fun animateThumb(enlarge: Boolean) {
        // Any running size animation is cancelled first, so two animations never write the sizes
        // at the same time.
        animSet?.cancel()
        animSet = autoAnimSet {
            // Thumb width goes to 14dp or back to 8dp and the stroke to 16dp or 6dp, each over
            // 150ms linearly; only the stroke update calls invalidate, and that redraw also picks
            // up the other two values.
            combine(
                combine(
                    valueAnim {
                        values(intArrayOf(thumbWidth, DimenUtils.dp(if (enlarge) 14 else 8)))
                        interpolator(LinearInterpolator())
                        duration(150L)
                        onUpdate {
                            thumbWidth = it as Int
                        }
                    },
                    valueAnim {
                        values(intArrayOf(thumbHeight, 0))
                        interpolator(LinearInterpolator())
                        duration(150L)
                        onUpdate {
                            thumbHeight = it as Int
                        }
                    }
                ),
                valueAnim {
                    values(intArrayOf(strokeWidth, DimenUtils.dp(if (enlarge) 16 else 6)))
                    interpolator(LinearInterpolator())
                    duration(150L)
                    onUpdate {
                        strokeWidth = it as Int
                        invalidate()
                    }
                }
            )
        }
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees every event before the thumb logic, so a confirmed tap anywhere on the
        // track seeks even when the thumb was not hit.
        gestureDetector.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                val idx = ev.findPointerIndex(activePointerId)
                if (idx < 0) return false
                downX = ev.getX(idx)
                downY = ev.getY(idx)
                dragging = false
                checkThumbTouch()
                // The parent is blocked from stealing the gesture only when the thumb was hit, so
                // other touches still reach scrolling parents.
                if (isThumbHit) parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == invalidPointerId) return false
                val idx = ev.findPointerIndex(activePointerId)
                if (idx < 0) return false
                // Moves that did not start on the thumb fall back to the default View handling.
                if (!isThumbHit) return super.onTouchEvent(ev)
                val x = ev.getX(idx)
                val y = ev.getY(idx)
                // Only horizontal distance from the down point is checked, and once dragging has
                // begun the slop is no longer tested.
                if (abs(x - downX) > mTouchSlop || dragging) {
                    if (!dragging) {
                        // 第一次进入拖拽
                        dragStartProgress = progress
                        progressListener?.onSeekStart()
                        animateThumb(true)
                    }
                    dragging = true
                    seekToX(x)
                }
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Lifting a secondary pointer is ignored; only the tracked pointer ends the
                // gesture.
                val pid = ev.getPointerId(ev.actionIndex)
                if (pid == activePointerId) {
                    if (isThumbHit) {
                        // onSeekEnd is reported for any gesture that started on the thumb, even
                        // when it never passed the slop.
                        progressListener?.onSeekEnd(progress)
                    }
                    endDrag()
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * 抬起或取消时结束拖拽
     */
    private fun endDrag() {
        activePointerId = invalidPointerId
        // Gestures that began off the thumb never blocked the parent or started a drag, so there
        // is nothing else to undo.
        if (!isThumbHit) return   // 触点未命中 thumb → 无状态需清理
        parent?.requestDisallowInterceptTouchEvent(false)
        if (dragging) {
            // 拖拽结束回调
            progressListener?.onSeekTo(progress.toInt())
            animateThumb(false)
        }
        dragging = false
    }

    /**
     * 检查触点是否命中 thumb
     * ACTION_DOWN 阶段调用一次，结果存入 isThumbHit
     */
    private fun checkThumbTouch() {
        // The hit box is a 40dp square centred on the thumb position from the last draw.
        val hl = DimenUtils.dp(20)
        val ddx = kotlin.math.abs(thumbX - downX)
        val ddy = kotlin.math.abs(thumbY - downY)
        isThumbHit = ddx <= hl && ddy <= hl
    }

    private fun seekToX(touchX: Float) {
        // 转换为视频进度
        var progress = (touchX - horizontalPadding) * 1.0f / getDisplayProgressWidth() * videoDuration
        progress = min(progress, videoDuration.toFloat())
        progress = max(0F, progress)
        
        val slideType = when {
            // The duration is classed as END, and any value of 3000 or less is classed as START.
            progress >= videoDuration -> SlidePositionType.END
            progress <= 3000 -> SlidePositionType.START
            else -> SlidePositionType.UNKNOWN
        }
        
        // The reported thumb position is the finger's x kept within the track, truncated to an
        // Int.
        progressListener?.onDraggingTo(progress.toInt(),
            clampThumbX(touchX), slideType)
        setProgress(progress.toLong())
    }

    private fun previewSeek(touchX: Float) {
        // 转换为视频进度
        var progress = (touchX - horizontalPadding) * 1.0f / getDisplayProgressWidth() * videoDuration
        progress = min(progress, videoDuration.toFloat())
        progress = max(0F, progress)
        val thumbX = clampThumbX(touchX)
        // 只预览，不设置进度
        progressListener?.onSeekPreview(progress.toInt(),
            thumbX)
    }

    /** 将 thumbX 夹到进度条水平范围内 */
    private fun clampThumbX(raw: Float): Int {
        val minX = horizontalPadding
        // This uses the laid-out width, whereas getDisplayProgressWidth uses measuredWidth.
        val maxX = width - horizontalPadding
        return when {
            raw < minX -> minX
            raw > maxX -> maxX
            else -> raw.toInt()
        }
    }

    /**
     * 进度条显示的宽度值（可拖动区域）
     */
    fun getDisplayProgressWidth(): Int {
        // Before measurement this is -2 * horizontalPadding, so the pixel-to-progress conversions
        // depend on layout having happened.
        return measuredWidth - horizontalPadding * 2
    }

    override fun onSeekStart() {
        progressListener?.onSeekStart()
        animateThumb(true)
    }

    override fun seekBy(delta: Float) {
        // delta is a fraction of the duration added to the playback position from
        // VideoProgressUtils. For example, a position of 20000, delta 0.1 and duration 60000 give
        // 26000.
        var targetProgress = VideoProgressUtils.getCurrentPosition() + videoDuration * delta
        targetProgress = min(targetProgress, videoDuration.toFloat())
        targetProgress = max(0F, targetProgress)

        val slideType = when {
            targetProgress >= videoDuration -> SlidePositionType.END
            targetProgress <= 3000 -> SlidePositionType.START
            else -> SlidePositionType.UNKNOWN
        }

        // 使用当前滑块位置
        progressListener?.onDraggingTo(targetProgress.toInt(), clampThumbX(thumbX), slideType)
        setProgress(targetProgress.toLong())
    }

    override fun onSeekEnd() {
        // The end of the seek is reported before the shrink animation starts, and the jump request
        // comes last.
        progressListener?.onSeekEnd(progress)
        animateThumb(false)
        // 跳转
        progressListener?.onSeekTo(progress.toInt())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach stops the animators from writing sizes and invalidating a view that
        // is no longer attached.
        animSet?.cancel()
    }
}
