/*
 * Hosts lesson fragments, logs its attach, detach, touch and early draw passes, and can take
 * touches away from the fragment found by tag in the hosting activity. On each intercept check it
 * asks that fragment whether the event is outside it and whether to intercept. When both answers
 * are yes, it sets a flag that onTouchEvent reads and clears. dispatchTouchEvent logs only down,
 * up and cancel events, and dispatchDraw logs a limited number of passes.
 */
package com.bytedance.edu.tutor.lesson.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.lesson.fragment.base.AILessonBaseFragment
import logging.describeAction
import logging.describeChildren
import logging.describeView
import logging.log
import com.bytedance.edu.tutor.tools.findActivity

class AILessonFragmentContainer @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  private var intercepted = false
  private var drawCount = 0
  /**
   * The fragment is looked up again on every read: the activity from the context, then its
   * fragment manager, then the fragment with this tag. A null at any step, or a fragment of
   * another type, gives null.
   */
  private val currentFragment: AILessonBaseFragment?
    get() = (context.findActivity() as? FragmentActivity)
      ?.supportFragmentManager
      ?.findFragmentByTag("AILessonKeyboardFragment") as? AILessonBaseFragment

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    log(
      "[fragmentContainer] onAttachedToWindow, container=${describeView(this)}, " +
        "children=${describeChildren()}"
    )
  }

  /**
   * Logging happens before super, so the state is recorded before the detach work runs.
   */
  override fun onDetachedFromWindow() {
    log(
      "[fragmentContainer] onDetachedFromWindow, container=${describeView(this)}, " +
        "children=${describeChildren()}"
    )
    super.onDetachedFromWindow()
  }

  /**
   * Move events are left out of the log. Down, up and cancel events are logged before and after
   * dispatch, and the super result is returned unchanged.
   */
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    if (ev.actionMasked == MotionEvent.ACTION_DOWN ||
      ev.actionMasked == MotionEvent.ACTION_UP ||
      ev.actionMasked == MotionEvent.ACTION_CANCEL
    ) {
      log(
        "[fragmentContainer] dispatchTouchEvent before, action=${describeAction(ev)}, " +
          "raw=(${ev.rawX},${ev.rawY}), container=${describeView(this)}, " +
          "children=${describeChildren()}, fragment=$currentFragment"
      )
    }
    val result = super.dispatchTouchEvent(ev)
    if (ev.actionMasked == MotionEvent.ACTION_DOWN ||
      ev.actionMasked == MotionEvent.ACTION_UP ||
      ev.actionMasked == MotionEvent.ACTION_CANCEL
    ) {
      log(
        "[fragmentContainer] dispatchTouchEvent after, action=${describeAction(ev)}, " +
          "result=$result, raw=(${ev.rawX},${ev.rawY}), container=${describeView(this)}, " +
          "children=${describeChildren()}"
      )
    }
    return result
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    // Kept in a local so the fragment lookup runs once per event.
    val fragment = currentFragment
    // This is null when no fragment is found. The comparison with true treats null as false, so a
    // missing fragment never intercepts.
    val isOutside = fragment?.isTouchOutside(ev)
    // shouldInterceptTouch is called only when the event is outside the fragment. For example,
    // isOutside true with shouldInterceptTouch false gives false.
    intercepted = isOutside == true && fragment?.shouldInterceptTouch(ev) == true
    // Down events are always logged. Other events are logged only when intercepted.
    if (ev.actionMasked == MotionEvent.ACTION_DOWN || intercepted) {
      log(
        "[fragmentContainer] onInterceptTouchEvent, action=${describeAction(ev)}, " +
          "raw=(${ev.rawX},${ev.rawY}), isOutside=$isOutside, intercept=$intercepted, " +
          "fragment=$fragment, container=${describeView(this)}"
      )
    }
    return intercepted
  }

  // Consumes only the gesture that was intercepted, then resets the flag.
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    // The flag is read and then cleared, so a later call without a fresh positive intercept
    // returns false.
    val consume = intercepted
    intercepted = false
    // The event may be null here, which is why its fields are read with safe calls.
    if (event?.actionMasked == MotionEvent.ACTION_DOWN || consume) {
      log(
        "[fragmentContainer] onTouchEvent, action=${describeAction(event)}, " +
          "raw=(${event?.rawX},${event?.rawY}), consume=$consume, container=${describeView(this)}"
      )
    }
    return consume
  }

  override fun dispatchDraw(canvas: Canvas) {
    // Only the first 12 visible draws with children are logged.
    val shouldLog = isShown && childCount > 0 && drawCount < 12
    if (shouldLog) {
      // drawCount advances only on passes that meet the check and is never reset, so hidden or
      // childless passes do not use up the limit.
      drawCount++
      log(
        "[fragmentContainer] dispatchDraw before, count=$drawCount, canvas=${canvas.width}x${canvas.height}, " +
          "container=${describeView(this)}, children=${describeChildren()}"
      )
    }
    super.dispatchDraw(canvas)
    // shouldLog is taken from before the draw, so the before and after lines stay paired under the
    // same count.
    if (shouldLog) {
      log(
        "[fragmentContainer] dispatchDraw after, count=$drawCount, container=${describeView(this)}, " +
          "children=${describeChildren()}"
      )
    }
  }
}
