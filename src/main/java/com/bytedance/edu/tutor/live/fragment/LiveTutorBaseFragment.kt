/*
 * Base class for live tutor fragments: it stores and tags the created root view, tests touches
 * against that view's on-screen bounds, and caches view lookups until the view is destroyed.
 */
package com.bytedance.edu.tutor.live.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.util.nothing

abstract class LiveTutorBaseFragment : BaseFragment() {

    var rootView: View? = null

    open fun getFragmentTag(): String = "LIVE_TUTOR_FRAGMENT"

    // Defaults to a no-op.
    var callback: () -> Unit = ::nothing

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super runs, so anything reached from super.onViewCreated already sees
        // rootView.
        rootView = view
        super.onViewCreated(view, savedInstanceState)
        view.tag = "LIVE_TUTOR_FRAGMENT"
    }

    open fun isTouchOutside(ev: MotionEvent): Boolean {
        val outRect = Rect()
        rootView?.getGlobalVisibleRect(outRect)
        // Without a root view the rect stays empty, so every touch counts as outside.
        return !outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

    override fun findCachedView(resId: Int): View? {
        // Only views that are found get cached; a miss is looked up again on the next call.
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also {
            viewCache[resId] = it
        }
    }

    open fun isDismissible(): Boolean {
        return false
    }

    open fun consumesTouch(ev: MotionEvent): Boolean {
        return false
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object
}
