/*
 * Wraps a photo view so that dragging it down closes it. Each touch event is inspected before
 * normal dispatch. A pull starts only when a downward drag moves past the touch slop, mostly
 * vertically, while the photo cannot scroll further up. During the pull, the photo follows the
 * finger and shrinks. On release, it either animates back to rest or reports a dismiss through
 * pullDownListener. The view must be inflated before touches arrive, because dispatch reads
 * photoView.
 */
package com.bytedance.edu.tutor.imageviewer.core

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.buildStarted as autoValueAnim
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.TouchTileImageView
import com.bytedance.frameworks.apm.trace.MethodCollector
import kotlin.math.pow

class TouchTileViewWrapper(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * While pulling, onDragStateChanged(true) fires on every move, and false fires when the
     * snap-back animation ends. onDismiss fires once, on a release past the threshold.
     */
    interface PullDownListener {
        fun onDismiss()
        fun onDragStateChanged(dragging: Boolean)
    }

    /**
     * Assigned in onFinishInflate from the child with id touchTileImageView, so layouts using this
     * wrapper need that child.
     */
    lateinit var photoView: TouchTileImageView
    /**
     * Set once a qualifying downward drag begins, and cleared only by the next ACTION_DOWN.
     */
    private var isPulling: Boolean = false
    /**
     * Previous finger position; moves add only the change since this point to the photo's
     * translation.
     */
    private var lastX: Float = 0.0f
    private var lastY: Float = 0.0f
    /**
     * Becomes INVALID_POINTER_ID on UP or CANCEL, so later moves fall through to normal dispatch.
     */
    private var activePointerId: Int = 0
    private val INVALID_POINTER_ID = MotionEvent.INVALID_POINTER_ID
    /**
     * Origin of the gesture; the deltas that decide pulling and shrinking are measured from here.
     */
    private var downX: Float = 0.0f
    private var downY: Float = 0.0f
    private val touchSlop by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Last visual scale applied to the photo; the release branch reads it to choose snap-back or
     * dismiss.
     */
    private var scale: Float = 1.0f

    // 不响应下滑关闭
    var noDismiss = false

    init {
        MethodCollector.i(1616)

        MethodCollector.o(1616)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        photoView = findViewById(R.id.touchTileImageView)
    }

    var pullDownListener: PullDownListener? = null
    /**
     * Nothing here resets this flag, so after a dismiss every event is reported as consumed.
     */
    var dismissed: Boolean = false
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        if (!isEnabled) return super.dispatchTouchEvent(ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isPulling = false
                activePointerId = ev.getPointerId(/* pointerIndex = */ 0)
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex < 0) {
                    return super.dispatchTouchEvent(ev)
                }
                downX = ev.getX(pointerIndex)
                downY = ev.getY(pointerIndex)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(ev)
                // Re-anchor lastX and lastY to the remaining active pointer, so the next move does
                // not jump by the distance between fingers.
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex >= 0) {
                    lastX = ev.getX(pointerIndex)
                    lastY = ev.getY(pointerIndex)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == INVALID_POINTER_ID) {
                    return super.dispatchTouchEvent(ev)
                }
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex < 0) {
                    return super.dispatchTouchEvent(ev)
                }
                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                val deltaX = Math.abs(x - downX)
                val deltaY = Math.abs(y - downY)
                // Pulling needs vertical movement larger than horizontal, beyond the slop, and
                // below the down point.
                if (deltaY > deltaX && deltaY > touchSlop
                && y > downY) {
                    // canScrollVertically(-1) being false means the content is at its top, so the
                    // pull cannot fight the photo's own scrolling.
                    if (!photoView.canScrollVertically(-1)) {
                        if (!isPulling) {
                            // refresh first touch point, or there will be a weird offset
                            // between  current touch point and the photo body
                            lastX = x
                            lastY = y
                        }
                        isPulling = true
                    }
                }
                if (isPulling) {
                    pullDownListener?.onDragStateChanged(true)
                    // Example: with height 1000 and deltaY 300, the factor is 0.7. It damps the
                    // translation, and it is 0 once the drag exceeds the height.
                    val scale = (1 - deltaY / height).coerceAtLeast(0f)
                    photoView.translationX += (x - lastX) * scale
                    photoView.translationY =
                        (photoView.translationY + (y - lastY) * scale).coerceAtLeast(0f)
                    if (scale >= 0f) {
                        // The 0.3 power softens shrinking: 0.7 gives about 0.90. The 0.8 release
                        // threshold is crossed near a factor of 0.475, about 52% of the height
                        // dragged.
                        this.scale = scale.toDouble().pow(0.3f.toDouble()).toFloat()
                        photoView.scaleX = this.scale
                        photoView.scaleY = this.scale
                    }
                }
                // Updated on every move, pulling or not, so increments stay relative to the latest
                // position.
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activePointerId = INVALID_POINTER_ID
                if (isPulling) {
                    // The animation runs from 1 to 0 over 200 ms, moving translation back to 0 and
                    // scale from startedScale back to 1.
                    if (scale > 0.8f || noDismiss) {
                        val startedX = photoView.translationX
                        val startedY = photoView.translationY
                        val startedScale = scale
                        autoValueAnim {
                            setFloatValues(1f, 0f)
                            setValueUpdateListener {
                                val animatedValue = it as Float
                                photoView.translationX = startedX * animatedValue
                                photoView.translationY = startedY * animatedValue
                                var nowScale = 1f + (startedScale - 1f) * animatedValue
                                photoView.scaleX = nowScale
                                photoView.scaleY = nowScale
                            }
                            setDuration(200L)
                            interpolator = AccelerateDecelerateInterpolator()
                            animEndListener = {
                                pullDownListener?.onDragStateChanged(false)
                            }
                        }
                        // Skips the final dismissed check, so the release is dispatched normally.
                        return super.dispatchTouchEvent(ev)
                    } else if (!dismissed) {
                        // Set before onDismiss, so a second release cannot report the dismiss
                        // again.
                        dismissed = true

                        photoView.translationX = 0F
                        photoView.translationY = 0F
                        pullDownListener?.onDismiss()
                    }
                }
            }
        }

        return dismissed || super.dispatchTouchEvent(ev)
    }

    /**
     * When the active finger lifts, tracking moves to the other of the first two pointers: index 1
     * if index 0 left, otherwise index 0.
     */
    private fun onPointerUp(event: MotionEvent) {
        val pointerIndex = event.actionIndex
        val pointerId = event.getPointerId(pointerIndex)
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            activePointerId = event.getPointerId(newPointerIndex)
        }
    }
}
