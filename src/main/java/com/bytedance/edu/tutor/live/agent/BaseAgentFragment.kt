/*
 * Hosts a web view that is shared from outside by re-attaching it to the container each subclass
 * returns from getContainer whenever the fragment starts. After its own view is created, it
 * re-requests layout if that view still has zero size. The webView and agent fields are public,
 * and onStart does nothing until webView is assigned.
 */
package com.bytedance.edu.tutor.live.agent

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.tools.removeFromParent
import com.valreria.audio.helper.AudioExecutors

abstract class BaseAgentFragment<T : BaseAgent<T>> : BaseFragment() {

    var agent: T? = null
    var webView: View? = null

    override fun onStart() {
        super.onStart()
        val view = webView ?: return
        val parentView = getContainer()
        if (parentView == null) {
            TutorLiveManager.logError("[BaseAgentFragment] webview is $view, parent is $parentView")
            return
        }

        // The view moves only when it is not already in this container, so repeated onStart calls
        // keep it in place. It is removed from its old parent first because Android rejects adding
        // a view that still has a parent.
        if (view.parent != parentView) {
            view.removeFromParent()
            parentView.addView(view)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting to the main handler defers the size check to a later message, after a pending
        // layout pass may already have measured the view.
        AudioExecutors.mainHandler.post {
            requestLayoutIfEmpty(view, this)
        }
    }

    private fun requestLayoutIfEmpty(view: View, fragment: BaseAgentFragment<*>) {
        // If either side is 0 (for example 1080x0), the view counts as empty and gets one
        // requestLayout call, which is not retried.
        if (view.width == 0 || view.height == 0) {
            TutorLiveManager.logInfo("[BaseAgentFragment] fragment $fragment width or height is 0, view: $view")
            view.requestLayout()
        }
    }

    abstract fun getContainer(): ViewGroup?

    companion object {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
