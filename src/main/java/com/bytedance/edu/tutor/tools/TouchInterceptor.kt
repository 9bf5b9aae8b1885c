/*
 * Long-click listener that runs a callback and returns a fixed consumed flag. onLongClick routes
 * through dispatchLongClick, which logs the hit and asks TouchControl.shouldIntercept about the
 * view before calling handleLongClick.
 */
package com.bytedance.edu.tutor.tools

import android.view.View
import com.bytedance.edu.tutor.control.TouchInterceptor as TouchControl
import com.ss.android.agilelogger.ALog
import me.ele.lancet.base.annotations.Insert

class TouchInterceptor(
    private val consumed: Boolean,
    private val callback: (view: View) -> Unit
) : View.OnLongClickListener {

    companion object {
        private const val TAG = "TouchInterceptor"

        @JvmStatic
        @Insert("onLongClick")
        fun dispatchLongClick(interceptor: TouchInterceptor, view: View): Boolean {
            try {
                ALog.i(TAG, "hit onLongClick:$view")
                if (TouchControl.shouldIntercept(view)) {
                    return interceptor.handleLongClick(view)
                }
            } catch (e: Exception) {
                ALog.e(TAG, e)
            }
            return interceptor.handleLongClick(view)
        }
    }

    /**
     * The returned flag tells the View whether the long click was handled; true consumes it.
     */
    fun handleLongClick(view: View): Boolean {
        callback(view)
        return consumed
    }

    override fun onLongClick(view: View): Boolean {
        val excute = dispatchLongClick(this, view)

        return excute
    }
}
