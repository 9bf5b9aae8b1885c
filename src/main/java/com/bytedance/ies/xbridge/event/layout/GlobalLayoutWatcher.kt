/*
 * Keeps a lazily resolved root view and a global-layout listener; detach removes that listener
 * from the root view's tree observer.
 */
package com.bytedance.ies.xbridge.event.layout

import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutWatcher {

    private lateinit var rootView: Lazy<View>

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    companion object

    private fun getRootView(): View = rootView.value

    /**
     * rootView must be assigned before this runs, since reading an unset lateinit property throws.
     */
    fun detach() {
        val viewTreeObserver = getRootView().viewTreeObserver
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
