/*
 * Per-view bridge context holding weak references to a plugin view, a request view and a business
 * view. Each getter returns null if that view was never set or has been garbage-collected, so
 * keeping a context never keeps the views alive.
 */
package com.bytedance.ies.stark.core.jsb

import android.view.View
import java.lang.ref.WeakReference

class HDTJSBContext {
    private var pluginView: WeakReference<View>? = null

    fun setPluginView(view: View) {
        this.pluginView = WeakReference(view)
    }

    fun getPluginView(): View? {
        return pluginView?.get()
    }

    private var requestView: WeakReference<View>? = null

    fun setRequestView(view: View) {
        this.requestView = WeakReference(view)
    }

    fun getReqeustView(): View? {
        return requestView?.get()
    }


    private var bizView: WeakReference<View>? = null

    fun setBizView(view: View) {
        this.bizView = WeakReference(view)
    }

    fun getBizView(): View? {
        return bizView?.get()
    }
}
