/*
 * Handles clicks on a card. Each click is reported to ClickAgent and may be vetoed by
 * TouchInterceptor; otherwise the callback gets the card's kit real view.
 */
package com.bytedance.ies.bullet.ui.common

import android.view.View

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.ss.android.agilelogger.ALog

import me.ele.lancet.base.annotations.Insert

class ClickInterceptor(private val callback: (View?) -> Unit, private val cardView: BulletCardView) :
    View.OnClickListener {

    fun dispatchClick(view: View) {
        // The clicked view is ignored. The callback receives cardView.kitView's realView(), or
        // null when kitView is null.
        callback(cardView.kitView?.realView())
    }

    @Insert(value = "onClick")
    override fun onClick(view: View) {
        ClickAgent.onClick(view)
        try {
            ALog.i("TouchInterceptor", "hit onClick")
            if (TouchInterceptor.shouldIntercept(view)) {
                return
            }
        } catch (ex: Exception) {
            // If the intercept check throws, the error is logged and the click still reaches
            // dispatchClick.
            ALog.e("TouchInterceptor", ex)
        }
        dispatchClick(view)
    }
}
