/*
 * A function object that looks up the decor view of the activity behind the stored context on
 * every call.
 */
package com.bytedance.ies.bullet.ui.common

import android.content.Context
import android.view.View

import com.SystemApiHooks
import com.bytedance.ies.bullet.core.utils.ContextUtils

class RootViewSupplier(private val context: Context) : () -> View? {

    override fun invoke(): View? {
        return findRootView()
    }

    fun findRootView(): View? {
        val activity = ContextUtils.getActivity(context)
        // Returns null when no activity is found for the context or the activity has no window.
        return activity?.window?.let { SystemApiHooks.getDecorView(it) }
    }
}
