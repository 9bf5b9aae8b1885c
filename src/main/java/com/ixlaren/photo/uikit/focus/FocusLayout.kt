/*
 * Turns touches into focus taps, horizontal swipes and pinch zoom, and reports each through the
 * settable callback properties. dispatchTouchEvent resets the per-gesture state on ACTION_DOWN and
 * marks the gesture as multi-touch once a move has more than one pointer. onTouchEvent then sends
 * the rest of that gesture either to the scale detector or to the tap/scroll detector. A tap
 * counts a manual focus, shows an animated focus frame centred on it and forwards the point to
 * focusTrigger.
 */
package com.ixlaren.photo.uikit.focus

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.GestureDetectorCompat
import com.bytedance.edu.tutor.tools.SimpleScaleListener
import com.edu.tutor.guix.style.dpToPx
import com.ixlaren.photo.uikit.R
import com.bytedance.edu.tutor.tools.UiUtil as DensityUtils
import com.ss.android.agilelogger.ALog
import com.ss.android.ugc.aweme.compat.SimpleGestureListener

class FocusLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * Horizontal drag in pixels accumulated since ACTION_DOWN, growing as the finger moves right,
   * because onScroll subtracts distanceX. It is also reset when a pinch ends.
   */
  @JvmField
  var scrollOffset = 0f
  /**
   * Latches after the first swipe callback, so one gesture fires swipeCallback at most once.
   */
  @JvmField
  var scrollTriggered = false
  var swipeCallback: (Boolean) -> Unit = { isLeft -> }
  var focusTrigger: (Float, Float, Boolean, (Int, Int, String) -> Unit) -> Unit = { _, _, _, _ -> }
  /**
   * Its result becomes onScale's return value. Returning false makes ScaleGestureDetector keep
   * accumulating the scale factor until an event is handled.
   */
  var updateZoomCallback: (Float) -> Boolean = { true }

  private var multiTouch = false

  // 记录手动对焦次数
  private var manualFocusCount = 0

  fun getManualFocusTime(): Int = manualFocusCount

  @JvmField
  val scaleDetector = ScaleGestureDetector(context, object : SimpleScaleListener() {
    override fun onScale(detector: ScaleGestureDetector?): Boolean {
      val scaleFactor = detector?.scaleFactor ?: 1f
      return updateZoomCallback(scaleFactor)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
      super.onScaleEnd(detector)
      scrollOffset = 0f
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
      return true
    }
  })

  private val gestureDetector = GestureDetectorCompat(context, object : SimpleGestureListener() {
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
      e?.let {
        // 每次单击都增加对焦次数
        incrementManualFocus()

        val screenX = it.x
        val screenY = it.y
        showFocusIndicator(screenX, screenY, true) { _, _, _ -> }
      }
      return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
      if (scaleDetector.isInProgress) return false
      scrollOffset -= distanceX
      if (!scrollTriggered) {
        when {
          // The threshold is 25dp, which is 75px at density 3. Dragging right 80px gives
          // scrollOffset 80 and calls swipeCallback(true). Dragging left 80px gives -80 and calls
          // swipeCallback(false).
          scrollOffset > 25.dpToPx() -> {
            swipeCallback(true)
            scrollTriggered = true
          }
          scrollOffset < (-25).dpToPx() -> {
            swipeCallback(false)
            scrollTriggered = true
          }
        }
      }
      return true
    }
  })

  // 增加手动对焦计数的方法
  fun incrementManualFocus() {
    // Only taps call this before showing the frame. Direct calls to showFocusIndicator do not add
    // to the count.
    manualFocusCount++
  }

  // 重置手动对焦计数的方法
  fun resetManualFocus() {
    manualFocusCount = 0
  }


  override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
    ev ?: return false
    when (ev.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        // This reset runs in dispatch, so it happens before children or onTouchEvent see the new
        // gesture.
        multiTouch = false
        scrollOffset = 0f
        scrollTriggered = false
      }

      MotionEvent.ACTION_MOVE -> {
        // Once set, multiTouch stays true until the next ACTION_DOWN. After that, the rest of the
        // gesture goes only to the scale detector, even after extra fingers lift.
        if (ev.pointerCount > 1) {
          multiTouch = true
        }
      }
    }
    return super.dispatchTouchEvent(ev)
  }

  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    ALog.d("FocusLayout", "onTouchEvent ${ev?.actionMasked} ${multiTouch}")
    ev ?: return false
    if (multiTouch) {
      scaleDetector.onTouchEvent(ev)
      return true
    } else {
      gestureDetector.onTouchEvent(ev)
      // The gesture detector's return value is ignored. Whether this view keeps receiving the
      // gesture depends on FrameLayout's own result.
      return super.onTouchEvent(ev)
    }
  }

  fun showFocusIndicator(screenX: Float, screenY: Float, isManual: Boolean, onFocusResult: (Int, Int, String) -> Unit) {
    // Clearing the children first keeps at most one focus frame at a time and drops any earlier
    // frame mid-animation.
    removeAllViews()
    val focusImageView = createFocusView()

    val layoutParams = FrameLayout.LayoutParams(focusImageView.layoutParams).apply {
      // The frame is 78dp square, so moving its top-left corner up and left by 39dp centres it on
      // the point. At density 2, a tap at (300, 500) puts the corner at (222, 422).
      val dp = DensityUtils.dpToPx(context, 39f).toInt()
      setMargins(screenX.toInt() - dp, screenY.toInt() - dp, 0, 0)
    }
    focusImageView.layoutParams = layoutParams

    focusImageView.alpha = 1.0f
    focusImageView.scaleX = 1.0f
    focusImageView.scaleY = 1.0f
    focusImageView.alpha = 0.0f
    animateFocusIn(focusImageView)
    // With the earlier children gone, the frame lands at index 0, which is the child
    // onDetachedFromWindow cancels.
    addView(focusImageView, 0)

    // 始终提供回调，无论是点击触发还是程序化触发
    focusTrigger(screenX, screenY, isManual, onFocusResult)
  }

  private fun animateFocusIn(view: ImageView) {
    // The stages chain through end actions: fade in over 100ms, shrink to 0.8 over 200ms, then
    // fade out over 200ms.
    view.animate().alpha(1.0f).setDuration(100).withEndAction {
      scaleDownFocusView(view)
    }
    view.clearAnimation()
  }

  private fun scaleDownFocusView(focusView: ImageView) {
    focusView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).withEndAction {
      fadeOutFocusView(focusView)
    }
  }

  private fun fadeOutFocusView(focusView: ImageView) {
    focusView.animate().alpha(0.0f).setDuration(200).start()
  }

  private fun createFocusView(): ImageView = ImageView(context).apply {
    val sizePx = DensityUtils.dpToPx(context, 78f).toInt()
    layoutParams = ViewGroup.LayoutParams(sizePx, sizePx)
    setImageResource(R.drawable.icon_focus_rectangle)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Cancelling stops the running stage. End actions run only when an animation ends normally, so
    // the later stages are skipped.
    getChildAt(0)?.animate()?.cancel()
  }

  companion object
}
