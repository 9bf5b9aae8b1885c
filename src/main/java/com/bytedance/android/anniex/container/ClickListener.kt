/*
 * Passes each click to ClickAgent, then asks TouchInterceptor whether to drop it. Only a click the
 * interceptor does not claim reaches the callback, and the callback gets the container's real view
 * rather than the clicked one.
 */
package com.bytedance.android.anniex.container

import android.view.View
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.ss.android.agilelogger.ALog
import me.ele.lancet.base.annotations.Insert

/**
 * Lets [TouchInterceptor] swallow the click before it reaches the callback.
 */
internal class ClickListener(
    private val callback: (View?) -> Unit,
    private val container: AnnieXContainer
) : View.OnClickListener {

    /**
     * Ignores v and passes the real view of the container's bulletKitView, or null when
     * bulletKitView is null.
     */
    fun dispatchClick(v: View) {
        callback.invoke(container.bulletKitView?.realView())
    }

    @Insert("onClick")
    override fun onClick(v: View) {
        ClickAgent.onClick(v)
        // If the interceptor check throws, the error is only logged and the click still falls
        // through to dispatchClick.
        try {
            ALog.i("TouchInterceptor", "hit onClick")
            if (TouchInterceptor.shouldIntercept(v)) return
        } catch (e: Exception) {
            ALog.e("TouchInterceptor", e)
        }
        dispatchClick(v)
    }
}
