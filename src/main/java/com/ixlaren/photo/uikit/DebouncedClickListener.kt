/*
 * Runs a click delegate at most once per interval. onClick passes through intercept, which drops
 * the click when TouchInterceptor says to. handleClick then ignores clicks while the per-instance
 * flag is off and turns the flag back on after intervalMillis, using a main-thread handler shared
 * by all instances.
 */
package com.ixlaren.photo.uikit

import android.os.Handler
import android.os.Looper
import android.view.View
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.ss.android.agilelogger.ALog
import kotlin.LazyThreadSafetyMode
import me.ele.lancet.base.annotations.Insert

class DebouncedClickListener(
    private val intervalMillis: Long,
    private val delegate: View.OnClickListener
) : View.OnClickListener {

    private var clickable = true

    private val resetRunnable = Runnable {
        clickable = true
    }

    override fun onClick(view: View) {
        intercept(this, view)
    }
    fun handleClick(view: View ){
        if (!clickable) return
        // The flag is cleared before the delegate runs, so a click the delegate itself causes is
        // also dropped. With 500 ms, a click at 0 ms runs and a click at 300 ms is ignored.
        clickable = false
        mainHandler.postDelayed(
            { resetRunnable.run() },
            intervalMillis)
        delegate.onClick(view)
    }




    companion object {
        val mainHandler by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Handler(Looper.getMainLooper())
        }

        @JvmStatic
        @Insert("onClick")
        fun intercept(listener: DebouncedClickListener, view: View) {
            var shouldBlock = false
            try {
                ALog.i("TouchInterceptor", "hit onClick")
                // If this check throws, the exception is logged and the click goes through.
                shouldBlock = TouchInterceptor.shouldIntercept(view)
            } catch (e: Exception) {
                ALog.e("TouchInterceptor", e)
            }
            if (!shouldBlock){
                listener.handleClick(view)
            }

        }


    }
}
