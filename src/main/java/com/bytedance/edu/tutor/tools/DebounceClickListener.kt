/*
 * Wraps a click handler so that it runs at most once per interval, after a touch-intercept check.
 * onClick reports the click to ClickAgent and then calls interceptClick, which asks
 * TouchInterceptor whether to swallow the click; if not, throttleClick runs clickBlock only while
 * the DebounceClickState flag is set.
 */
package com.bytedance.edu.tutor.tools

import android.view.View
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.ss.android.agilelogger.ALog
import me.ele.lancet.base.annotations.Insert

/**
 * 防抖的ClickListener

 */
class DebounceClickListener(private val intervalMillis: Long, private val clickBlock: (View) -> Unit) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        ClickAgent.onClick(v)
        interceptClick(this, v)
    }

    fun throttleClick(view: View) {
        // The flag lives on DebounceClickState, not on this instance, so one click through any
        // DebounceClickListener blocks all of them until the flag is set again; the only step
        // scheduled here is resetRunnable, intervalMillis later.
        if (DebounceClickState.enabled) {
            DebounceClickState.enabled = false
            DebounceClickState.mainHandler.postDelayed(DebounceClickState.resetRunnable, intervalMillis)
            clickBlock(view)
        }
    }

    companion object {
        @Insert("onClick")
        @JvmStatic
        fun interceptClick(listener: DebounceClickListener, v: View?) {
            val result = try {
                ALog.i("TouchInterceptor", "hit onClick")
                // 触摸拦截
                v != null && TouchInterceptor.shouldIntercept(v)
            } catch (e: Exception) {
                ALog.e("TouchInterceptor", e)
                // 捕获异常，防止功能异常导致应用崩溃
                false
            }
            if (result) return

            // 防抖
            listener.throttleClick(v!!)
        }
    }
}
