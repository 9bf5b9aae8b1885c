/*
 * Suppresses repeated clicks on a view. onClick sends each click through onClickWithLogging, which
 * drops it when TouchInterceptor.shouldIntercept says so, and then through debounceClick, which
 * runs action only when more than intervalMillis has passed since the previous click.
 */
package com.bytedance.edu.tutor.view

import android.os.SystemClock
import android.view.View
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.ss.android.agilelogger.ALog
import me.ele.lancet.base.annotations.Insert

typealias DebounceClick = (View) -> Unit

class DebounceClickListener(
  /// 毫秒
  private val intervalMillis: Long,
  val action: DebounceClick
) : View.OnClickListener {
  private var lastClickTime: Long = 0

  init {
    MethodCollector.i(86)
    MethodCollector.o(86)
  }

  companion object {
    @JvmStatic
    @Insert("onClick")
    fun onClickWithLogging(listener: DebounceClickListener, view:View) {
      MethodCollector.i(122)
      try {
        ALog.i("TouchInterceptor", "hit onClick")
        if (TouchInterceptor.shouldIntercept(view)) {
          MethodCollector.o(122)
          return
        }
      } catch (e: Exception) {
        ALog.e("TouchInterceptor", e)
      }
      listener.debounceClick(view)
      MethodCollector.o(122)
    }
  }

  fun debounceClick(v: View) {
    MethodCollector.i(330)
    val currentTime = SystemClock.elapsedRealtime()

    // Every click, even a suppressed one, moves lastClickTime, so steady tapping stays blocked.
    // With intervalMillis 300, clicks at 1000, 1200 and 1600 run, are skipped (200 ≤ 300), then
    // run (400 > 300).
    if (currentTime - lastClickTime > intervalMillis) {
      action(v)
    }
    lastClickTime = currentTime
    MethodCollector.o(330)
  }

  override fun onClick(view: View) {
    MethodCollector.i(225)
    ClickAgent.onClick(view)
    onClickWithLogging(this, view)
    MethodCollector.o(225)
  }
}

fun View.setDebounceClickListener(intervalMillis: Long, action: DebounceClick) =
  setOnClickListener(DebounceClickListener(intervalMillis, action))
