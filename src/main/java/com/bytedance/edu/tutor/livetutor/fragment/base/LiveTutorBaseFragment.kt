/*
 * Base fragment that remembers its root view and tags it with a fixed string when the view is
 * created.
 */
package com.bytedance.edu.tutor.livetutor.fragment.base

import android.os.Bundle
import android.view.View
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import du.nothing

abstract class LiveTutorBaseFragment : BaseFragment() {
    companion object {
        private const val LIVE_TUTOR_FRAGMENT = "LIVE_TUTOR_FRAGMENT"
    }

    private var rootView: View? = null
    private val fragmentTag = LIVE_TUTOR_FRAGMENT
    private var callback: () -> Unit = ::nothing

    /**
     * rootView is set before super runs, and the tag only after super returns.
     */
    override fun onViewCreated(view: View,  savedInstanceState: Bundle?) {
        rootView = view
        super.onViewCreated(view, savedInstanceState)
        view.tag = fragmentTag
    }
}
