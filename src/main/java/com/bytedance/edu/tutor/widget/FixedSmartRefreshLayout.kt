/*
 * Wraps SmartRefreshLayout's touch dispatch so an Exception thrown while dispatching is reported
 * to ApmReporter with the context and message, and the event then counts as not consumed because
 * false is returned.
 */
package com.bytedance.edu.tutor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.bytedance.services.apm.api.ApmReporter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FixedSmartRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            ApmReporter.report("context=$context message=${e.message}")
            false
        }
    }
}
